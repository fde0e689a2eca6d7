/*
 * Keeps app-lock state, lock-screen themes, named user profiles and Hack records (file path,
 * timestamp, package name) in one SQLite file, all reached through the shared db handle. Callers
 * open the handle with Open, call the per-table methods, and release it with Close. Each method
 * builds raw SQL or ContentValues and maps cursor rows into Item, ThemeItem, UserProfile or Hack
 * objects. Most methods catch every exception and return an empty list, null, false or a default,
 * so a failure looks like missing data; InsertData, Tbluserprofile_InsertData and the Hacks
 * methods let exceptions through. Active themes and profiles are rows with isactive set to 1, and
 * the single-result readers keep the last active row they read.
 */
package torsavio.yarapps.com.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import torsavio.yarapps.com.Intruderselfy.Hack;
import torsavio.yarapps.com.classes.Item;
import torsavio.yarapps.com.classes.ThemeItem;
import torsavio.yarapps.com.classes.UserProfile;

/**
 * Helper for torsavio.db with four tables: security (apps), theme, userprofile and Hacks.
 * Every method except onCreate and onUpgrade goes through the db field, so Open() must run first.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Table names used by the inserts. Most SQL strings below spell the names out literally, so
     * changing one of these fields does not change the table those queries use.
     */
    public static String TABLE_NAME = "security";
    public static String TABLE_NAME_THEME = "theme";
    public static String TABLE_NAME_PROFILE = "userprofile";
    /**
     * package_name is UNIQUE, so InsertData for a package that is already stored makes
     * SQLiteDatabase.insert return -1, and that value is dropped. size has INTEGER affinity but is
     * written as a String, so numeric text such as "2048" is stored as the integer 2048 and read
     * back by getString as "2048".
     */
    public static String CREATE_TABLE = "CREATE TABLE `security` (\n" +
            "\t`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`appname`\tTEXT NOT NULL,\n" +
            "\t`package_name`\tTEXT NOT NULL UNIQUE,\n" +
            "\t`icon`\tBLOB NOT NULL,\n" +
            "\t`type`\tINTEGER NOT NULL,\n" +
            "\t`size`\tINTEGER NOT NULL,\n" +
            "\t`is_lock`\tINTEGER NOT NULL\n" +
            ");";
    /**
     * theme_pkgname is UNIQUE but theme_screenshot is not, so activating by package changes at
     * most one row while activating by screenshot path can change several. isactive allows NULL,
     * and a NULL row never matches isactive='1'.
     */
    public static String CREATE_TABLE_THEME = "CREATE TABLE `theme` (\n" +
            "\t`theme_id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`theme_name`\tTEXT NOT NULL,\n" +
            "\t`theme_pkgname`\tTEXT NOT NULL UNIQUE,\n" +
            "\t`theme_bg`\tTEXT NOT NULL,\n" +
            "\t`theme_pattern_unselectimg`\tTEXT NOT NULL,\n" +
            "\t`theme_pattern_selectimg`\tTEXT NOT NULL,\n" +
            "\t`theme_screenshot`\tTEXT NOT NULL,\n" +
            "\t`theme_default_color`\tTEXT NOT NULL,\n" +
            "\t`theme_fillup_color`\tTEXT NOT NULL,\n" +
            "\t`isactive`\tINTEGER\n" +
            ");";
    /**
     * profile_name is UNIQUE, so lookups by name match at most one row. profile_data holds a list's
     * text form such as [a.b, c.d], read back as a string array (see Tbluserprofile_GetAllProfileList).
     */
    public static String CREATE_TABLE_USERPROFILE = "CREATE TABLE `userprofile` (\n" +
            "\t`pfofile_id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`profile_name`\tTEXT NOT NULL UNIQUE,\n" +
            "\t`profile_data`\tTEXT NOT NULL,\n" +
            "\t`isactive`\tINTEGER NOT NULL\n" +
            ");";
    /**
     * Unlike the other three statements this one has IF NOT EXISTS, so running it on a file that
     * already holds Hacks does nothing instead of failing.
     */
    public static String CREATE_HACK_TABLE = "CREATE TABLE  IF NOT EXISTS Hacks ( id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "filepath TEXT, timestamp TEXT, packageName TEXT )";
    private static final String DATABASE_NAME = "torsavio.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the next
     * open. At 2, only a file created at version 1 is upgraded.
     */
    private static final int DATABASE_VERSION = 2;


    /**
     * Stays null until Open runs. After Close it still points at the closed handle until Open
     * assigns a fresh one.
     */
    public SQLiteDatabase db;
    private static final String TABLE_NAME_Hack = "Hacks";
    private static final String FILEPATH = "filepath";
    private static final String TIMESTAMP = "timestamp";

    private static final String PACKAGENAME = "packageName";
    private static final String FILENAME = "filename";
    /**
     * Only records the file name and version; the file is created or opened later, when Open calls
     * getWritableDatabase.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the file does not exist yet, so a fresh install
        // gets all four tables here and onUpgrade is not called.
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_THEME);
        db.execSQL(CREATE_TABLE_USERPROFILE);
        db.execSQL(CREATE_HACK_TABLE);
    }


    // **********************  Database Open Mechanism ******************//
    public SQLiteDatabase Open() {
        // getWritableDatabase creates the file if needed and runs onCreate or onUpgrade first.
        // While the handle stays open it returns the same object, so repeated Open calls share one
        // database.
        db = this.getWritableDatabase();
        return db;
    }


    // **********************  Database Close Mechanism ******************//
    public void Close() {
        // Any later use of the closed handle throws IllegalStateException. The catching methods
        // then return their empty or default result.
        db.close();
    }


    /**
     * icon must hold encoded image bytes such as PNG data, because the readers decode it with
     * BitmapFactory rather than treating it as raw pixels.
     */
    public void InsertData(String appname, String packagename, byte[] data, int type, String size, int is_lock) {
        ContentValues cv = new ContentValues();
        cv.put("appname", appname);
        cv.put("package_name", packagename);
        cv.put("icon", data);
        cv.put("type", type);
        cv.put("size", size);
        cv.put("is_lock", 0);
        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Because package_name is UNIQUE the count is 0 or 1. Any exception, including a null db
     * before Open, yields false, the same answer as a missing package.
     */
    public boolean IsPackageExistOrNot(String pkgname) {
        boolean flag;
        try {
            String query = "SELECT * FROM security where package_name=?";
            Cursor c = db.rawQuery(query, new String[]{pkgname});
            System.out.println("===>" + query + "==Counter==>" + c.getCount());
            if (c.getCount() == 0) {
                flag = false;

            } else {
                flag = true;
            }
            c.close();
        } catch (Exception e) {
            flag = false;

        }
        return flag;

    }

    public void DeletePackageName(String pkgname) {
        try {
            String query = "DELETE FROM `security` WHERE package_name =?";
            // The package name is bound through the argument array rather than spliced into the
            // SQL text.
            db.execSQL(query, new Object[]{pkgname});
            Log.e("==>", "" + query);
            GetApplist();

        } catch (Exception e) {

        }


    }

    public void UpdateRecord(String pkgname, int is_lock) {
        try {
            // is_lock is spliced inside quotes, so 1 gives SET `is_lock`='1'. INTEGER affinity
            // stores that text as the integer 1, so both the is_lock='1' queries and getInt see 1.
            // A package with no row updates nothing and raises no error.
            String Query = "UPDATE `security` SET `is_lock`='" + is_lock + "' WHERE package_name =?";
            System.out.println("====>>>" + Query);
            db.execSQL(Query, new Object[]{pkgname});

        } catch (Exception e) {
        }
    }

    public void UnLockAllRecord() {

        try {
            // Resets every app row in one statement, including rows already at 0.
            String Query = "UPDATE `security` SET `is_lock`='0'";
            System.out.println("====>>>" + Query);
            db.execSQL(Query);

        } catch (Exception e) {
        }

    }

    /**
     * Maps every row of security to an Item, in no stated order. An empty table gives an empty
     * list, and an exception partway returns the Items added before it.
     */
    public ArrayList<Item> GetApplist() {
        ArrayList<Item> itemArrayList = new ArrayList<Item>();
        try {

            String query = "SELECT  * FROM  security";
            Cursor c = db.rawQuery(query, null);
            // The count check keeps moveToFirst and the do-while body from reading an empty
            // cursor.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String appname = c.getString(c.getColumnIndex("appname"));
                    String size = c.getString(c.getColumnIndex("size"));
                    String package_name = c.getString(c.getColumnIndex("package_name"));
                    int app_type = c.getInt(c.getColumnIndex("type"));
                    int is_lock = c.getInt(c.getColumnIndex("is_lock"));

                    // icon is NOT NULL, so bytedata is not null here. decodeByteArray returns null
                    // instead of throwing when the bytes are not an image, so that Item gets a
                    // null bitmap.
                    byte[] bytedata = c.getBlob(c.getColumnIndex("icon"));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytedata, 0,
                            bytedata.length);
                    itemArrayList.add(new Item(bitmap, appname, package_name, app_type, size, 1, is_lock));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return itemArrayList;

    }

    /**
     * package_name is UNIQUE, so the loop runs at most once. The method returns null when the
     * package has no row or the query fails.
     */
    public Item GetApplistforEditProfile(String packagename) {
        Item item = null;
        try {

            String query = "SELECT  * FROM  security WHERE package_name =?";
            Cursor c = db.rawQuery(query, new String[]{packagename});
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {

                    String appname = c.getString(c.getColumnIndex("appname"));
                    String size = c.getString(c.getColumnIndex("size"));
                    String package_name = c.getString(c.getColumnIndex("package_name"));
                    int app_type = c.getInt(c.getColumnIndex("type"));
                    int is_lock = c.getInt(c.getColumnIndex("is_lock"));

                    byte[] bytedata = c.getBlob(c.getColumnIndex("icon"));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytedata, 0,
                            bytedata.length);
                    item = (new Item(bitmap, appname, package_name, app_type, size, 1, is_lock));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return item;

    }

    public ArrayList<Item> GetSystemApp() {
        ArrayList<Item> itemArrayList = new ArrayList<Item>();
        try {

            // type is compared with the text '1' here and with the number 0 in GetUserApp. INTEGER
            // affinity converts the quoted literal, so both forms match integer column values.
            // Sorting uses SQLite's binary collation, so "Zoo" sorts before "apple".
            String query = "SELECT  * FROM  security where type='1' order by appname asc";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String appname = c.getString(c.getColumnIndex("appname"));
                    String size = c.getString(c.getColumnIndex("size"));
                    String package_name = c.getString(c.getColumnIndex("package_name"));
                    int app_type = c.getInt(c.getColumnIndex("type"));
                    int is_lock = c.getInt(c.getColumnIndex("is_lock"));

                    byte[] bytedata = c.getBlob(c.getColumnIndex("icon"));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytedata, 0,
                            bytedata.length);
                    itemArrayList.add(new Item(bitmap, appname, package_name, app_type, size, 1, is_lock));

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return itemArrayList;

    }

    public ArrayList<Item> GetUserApp() {
        ArrayList<Item> itemArrayList = new ArrayList<Item>();
        try {

            String query = "SELECT  * FROM  security where type=0 order by appname asc";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String appname = c.getString(c.getColumnIndex("appname"));
                    String size = c.getString(c.getColumnIndex("size"));
                    String package_name = c.getString(c.getColumnIndex("package_name"));
                    int app_type = c.getInt(c.getColumnIndex("type"));
                    int is_lock = c.getInt(c.getColumnIndex("is_lock"));

                    byte[] bytedata = c.getBlob(c.getColumnIndex("icon"));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytedata, 0,
                            bytedata.length);
                    itemArrayList.add(new Item(bitmap, appname, package_name, app_type, size, 1, is_lock));

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return itemArrayList;
    }

    /**
     * Holds only locked apps, keyed by package_name, so a caller can test one package with a
     * single map lookup. Since package_name is UNIQUE, no entry is ever overwritten.
     */
    public HashMap<String, Item> GetAppList() {
        HashMap<String, Item> lockedapplist = new HashMap<>();
        try {

            String query = "SELECT  * FROM  security where is_lock='1'";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String appname = c.getString(c.getColumnIndex("appname"));
                    String size = c.getString(c.getColumnIndex("size"));
                    String package_name = c.getString(c.getColumnIndex("package_name"));
                    int app_type = c.getInt(c.getColumnIndex("type"));
                    int is_lock = c.getInt(c.getColumnIndex("is_lock"));

                    byte[] bytedata = c.getBlob(c.getColumnIndex("icon"));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytedata, 0,
                            bytedata.length);
                    lockedapplist.put(package_name, new Item(bitmap, appname, package_name, app_type, size, 1, is_lock));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return lockedapplist;

    }

    /**
     * Uses the cursor's row count as the result. It is 0 when no app is locked or when any
     * exception occurs.
     */
    public int GetTotalLockApp() {
        int counter = 0;
        try {
            String query = "SELECT  * FROM  security where is_lock='1'";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                counter = c.getCount();
            }
            c.close();

        } catch (Exception e) {

        }
        return counter;
    }

    //Theme Table Functions
    public void tbltheme_InsertData(String themename, String packagename, String img_background, String img_pattern_unselect, String img_pattern_select, String theme_screenshot, String deafult_color, String fillup_color, int isactive) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("theme_name", themename);
            cv.put("theme_pkgname", packagename);
            cv.put("theme_bg", img_background);
            cv.put("theme_pattern_unselectimg", img_pattern_unselect);
            cv.put("theme_pattern_selectimg", img_pattern_select);
            cv.put("theme_screenshot", theme_screenshot);
            cv.put("theme_default_color", deafult_color);
            cv.put("theme_fillup_color", fillup_color);
            cv.put("isactive", isactive);
            Log.e("==>>>", cv.toString());
            long i = db.insert(TABLE_NAME_THEME, null, cv);
            Log.d("Values of I = ", "******************* " + i + " ***************");
        } catch (Exception e) {
        }
    }

    /**
     * type chooses which columns are read: PINLOCK reads the background and both colours,
     * PATTERNLOCK the background and both pattern images, and BACKGROUNDBG the background only.
     * Any other value leaves every path null. The screenshot path is always passed as null. With
     * several active rows the last one read wins, and with none the result is null.
     */
    public ThemeItem tbltheme_GetThemeDetails(int type) {
        ThemeItem themeItem = null;
        String backgroundimg_path = null;
        String unselectimg_path = null;
        String selectimg_path = null;
        String theme_screenshotpath = null;
        String default_color = null;
        String fillup_color = null;

        try {

            String query = "SELECT  * FROM  theme where isactive='1'";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String themename = c.getString(c.getColumnIndex("theme_name"));
                    String package_name = c.getString(c.getColumnIndex("theme_pkgname"));

                    if (type == Utills.PINLOCK) {
                        backgroundimg_path = c.getString(c.getColumnIndex("theme_bg"));
                        default_color = c.getString(c.getColumnIndex("theme_default_color"));
                        fillup_color = c.getString(c.getColumnIndex("theme_fillup_color"));

                    } else if (type == Utills.PATTERNLOCK) {
                        backgroundimg_path = c.getString(c.getColumnIndex("theme_bg"));
                        unselectimg_path = c.getString(c.getColumnIndex("theme_pattern_unselectimg"));
                        selectimg_path = c.getString(c.getColumnIndex("theme_pattern_selectimg"));


                    } else if (type == Utills.BACKGROUNDBG) {
                        backgroundimg_path = c.getString(c.getColumnIndex("theme_bg"));

                    }

                    // ThemeItem receives the selected image before the unselected one, the reverse
                    // of their column order in the table.
                    themeItem = new ThemeItem(themename, package_name, backgroundimg_path, selectimg_path, unselectimg_path, theme_screenshotpath, default_color, fillup_color);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            // Errors are only logged. The method then returns whatever ThemeItem was built before
            // the failure, or null.
            Log.e("====Table Error-->", "" + e.getMessage());
        }
        return themeItem;

    }

    public ArrayList<String> GetAllInstalledThemeDesigns() {
        ArrayList<String> path = new ArrayList<>();
        try {

            // Returns one screenshot path per theme row, active or not. These are the values
            // tbltheme_ActiveThemeByPath matches against.
            String query = "SELECT  theme_screenshot FROM  theme";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String theme_screenshot_path = c.getString(c.getColumnIndex("theme_screenshot"));
                    path.add(theme_screenshot_path);

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return path;

    }

    public String GetCurrentThemePath() {
        // This fallback is returned when no theme is active or the query fails. With several
        // active rows, the last one read replaces it.
        String theme_screenshot_path = "torsavio.yarapps.com";
        try {

            String query = "SELECT  theme_screenshot FROM  theme where isactive='1'";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    theme_screenshot_path = c.getString(c.getColumnIndex("theme_screenshot"));


                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return theme_screenshot_path;

    }

    public ArrayList<String> GetAllInstalledThemePackageList() {
        ArrayList<String> pkglist = new ArrayList<>();
        try {

            // Returns the package names of every stored theme. tbltheme_IsPackageExist answers the
            // same question for a single name with a bound query.
            String query = "SELECT  theme_pkgname FROM  theme";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String theme_pkg = c.getString(c.getColumnIndex("theme_pkgname"));
                    pkglist.add(theme_pkg);

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return pkglist;

    }

    public void tbltheme_DeletePackageName(String pkgname) {
        try {
            String query = "DELETE FROM `theme` WHERE theme_pkgname =?";
            db.execSQL(query, new Object[]{pkgname});
            Log.e("==>", "" + query);


        } catch (Exception e) {

        }


    }

    public void tbltheme_DeActiveAllTheme() {
        try {
            // Sets every theme inactive, NULL rows included. Run this before an activate call so
            // that only one row ends up active, because the activate methods do not clear other
            // rows.
            String Query = "UPDATE `theme` SET `isactive`='0'";
            System.out.println("====>>>" + Query);
            db.execSQL(Query);

        } catch (Exception e) {
        }


    }

    public void tbltheme_ActiveThemeByPath(String path) {
        try {
            // theme_screenshot is not unique, so every theme sharing this path becomes active. An
            // unknown path changes nothing.
            String Query = "UPDATE `theme` SET `isactive`='1' where theme_screenshot=?";
            System.out.println("====>>>" + Query);
            db.execSQL(Query, new Object[]{path});

        } catch (Exception e) {
        }


    }

    public void tbltheme_ActiveThemeByPackageName(String pkgname) {
        try {
            // theme_pkgname is UNIQUE, so at most one row changes.
            String Query = "UPDATE `theme` SET `isactive`='1' where theme_pkgname=?";
            System.out.println("====>>>" + Query);
            db.execSQL(Query, new Object[]{pkgname});

        } catch (Exception e) {
        }


    }

    public boolean tbltheme_IsPackageExist(String pkgname) {
        // Starts false, so an exception before the count check also yields false. The Boolean is
        // unboxed on return.
        Boolean flag = false;
        try {
            String query = "SELECT * FROM `theme` WHERE theme_pkgname =?";
            Cursor c = db.rawQuery(query, new String[]{pkgname});
            if (c.getCount() > 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();

        } catch (Exception e) {

        }
        return flag;

    }


    //****************** User profile Table Functions ********************//
    public void Tbluserprofile_InsertData(String profilename, String data, int isactive) {
        // profile_name is UNIQUE, so inserting an existing name makes insert return -1 and leaves
        // the stored profile unchanged. TblUserprofile_UpdeProfileData replaces an existing
        // profile's data instead.
        ContentValues cv = new ContentValues();
        cv.put("profile_name", profilename);
        cv.put("profile_data", data);
        cv.put("isactive", isactive);
        db.insert(TABLE_NAME_PROFILE, null, cv);
    }

    public ArrayList<UserProfile> Tbluserprofile_GetAllProfileList() {
        ArrayList<UserProfile> Userprofilearray = new ArrayList<UserProfile>();
        Gson gson = new Gson();
        // profile_data is read leniently, so a list's text form such as [a.b, c.d] parses. Malformed
        // data throws inside the loop, so the list is cut off at that profile.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        try {

            // Because rows are sorted by profile_name, a malformed profile also drops every
            // profile whose name sorts after it.
            String query = "SELECT  * FROM  userprofile order by profile_name ASC";
            Cursor c = db.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String profilename = c.getString(c.getColumnIndex("profile_name"));
                    String data = c.getString(c.getColumnIndex("profile_data"));
                    int isactive = c.getInt(c.getColumnIndex("isactive"));
                    Userprofilearray.add(new UserProfile(profilename, gson.fromJson(data, type), isactive));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {

        }
        return Userprofilearray;

    }

    public String Tbluserprofile_ProFiledData(String profilename) {
        String data = null;
        try {
            // Returns the stored text unparsed, or null when no profile has this name or the query
            // fails. Because names are UNIQUE, at most one row matches.
            String query = "SELECT  profile_data FROM  userprofile WHERE profile_name=?";
            Cursor c = db.rawQuery(query, new String[]{profilename});
            if (c.getCount() > 0) {
                c.moveToFirst();
                data = c.getString(c.getColumnIndex("profile_data"));
            }
            c.close();

        } catch (Exception e) {

        }
        return data;

    }

    public void Tbluserprofile_ActiveProfile(String profilename) {
        try {
            // Does not clear other profiles. TblUserprofile_DeActiveProfile has to run first if
            // only one profile should be active.
            String Query = "UPDATE `userprofile` SET `isactive`='1' where profile_name=?";
            System.out.println("====>>>" + Query);
            db.execSQL(Query, new Object[]{profilename});

        } catch (Exception e) {
        }
    }

    public void TblUserprofile_DeleteProfile(String profilename) {
        try {
            String query = "DELETE FROM `userprofile` WHERE profile_name =?";
            db.execSQL(query, new Object[]{profilename});
            Log.e("==>", "" + query);

        } catch (Exception e) {

        }


    }

    public void TblUserprofile_DeActiveProfile() {
        try {
            String Query = "UPDATE `userprofile` SET `isactive`='0'";
            System.out.println("====>>>" + Query);
            db.execSQL(Query);
        } catch (Exception e) {
        }
    }

    public void TblUserprofile_UpdeProfileData(String profilename, String data) {
        try {
            String Query = "UPDATE `userprofile` SET `profile_data`=? WHERE profile_name =?";
            System.out.println("====>>>" + Query);
            // Both values are bound, and an unknown name updates nothing without error. data has
            // to stay in the list text form that Tbluserprofile_GetAllProfileList parses.
            db.execSQL(Query, new Object[]{data, profilename});

        } catch (Exception e) {
        }
    }

    public boolean TblUserprofile_IsProfileExist(String profile_name) {
        Boolean flag = false;
        try {
            String query = "SELECT * FROM `userprofile` WHERE profile_name =?";
            Cursor c = db.rawQuery(query, new String[]{profile_name});
            if (c.getCount() > 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();

        } catch (Exception e) {

        }
        return flag;

    }


    /**
     * Hacks has no uniqueness constraint, so each call adds a row. There is no try/catch, so
     * exceptions such as a null db before Open reach the caller.
     */
    public void insertHackRow(String path, String stamp, String app) {
        ContentValues values = new ContentValues();
        values.put(FILEPATH, path);
        values.put(TIMESTAMP, stamp);
        values.put(PACKAGENAME, app);
        db.insert(TABLE_NAME_Hack, null, values);
    }

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them, and the text
     * timestamps are not sorted. moveToFirst returns false on an empty table, leaving the list
     * empty. Errors are not caught.
     */
    public List<Hack> getHacks() {
        List<Hack> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME_Hack;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String path = c.getString(c.getColumnIndex(FILEPATH));
                String time = c.getString(c.getColumnIndex(TIMESTAMP));
                String packageName= c.getString(c.getColumnIndex(PACKAGENAME));
                Hack hack = new Hack(path, time,packageName);
                list.add(hack);
            } while (c.moveToNext());

        }
        c.close();
        return list;
    }

    public void deleteHack() {
        // A null where clause removes every row in Hacks.
        db.delete(TABLE_NAME_Hack, null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 file holds only security, so the other three tables are created here. With
        // DATABASE_VERSION at 2, this is the branch an upgrade reaches.
        if (oldVersion == 1) {
            db.execSQL(CREATE_TABLE_THEME);
            db.execSQL(CREATE_TABLE_USERPROFILE);
            db.execSQL(CREATE_HACK_TABLE);
        } else if (oldVersion <= 7) {
            db.execSQL(CREATE_TABLE_USERPROFILE);
        } else if (oldVersion <= 9) {
            db.execSQL(CREATE_HACK_TABLE);
        }
    }

}
