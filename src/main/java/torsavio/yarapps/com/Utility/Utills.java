package torsavio.yarapps.com.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared constants and small helpers. getWidth and getHeight read the screen size stored by
 * getScreenResolution, which ApplicationClass calls at start; before that they return 0.
 */
public class Utills {

    /* Theme detail types for Database.tbltheme_GetThemeDetails. PINLOCK and PATTERNLOCK match the
       "locktype" preference (0 PIN, 1 pattern). */
    public static final int PINLOCK = 0;
    public static final int PATTERNLOCK = 1;
    public static final int BACKGROUNDBG = 2;

    /* Preference keys */
    public static final String IS_DATABASE_NULL = "IS_DATABASE_NULL";
    public static final String ISPERMISSIONGRANTED = "ISPERMISSIONGRANTED";
    public static final String ISSECURITYQUESTTIONSET = "ISSECURITYQUESTTIONSET";
    public static final String ISASKPERMISSIONDIALOGUE = "ISASKPERMISSIONDIALOGUE";
    public static final String ISAPPURCHASED = "ISAPPURCHASED";
    public static final String ACTULPHOTOSPATHLIST = "ACTULPHOTOSPATHLIST";
    public static final String ACTULVIDEOSPATHLIST = "ACTULVIDEOSPATHLIST";
    public static final String PREFERENCE_ISUPDATE_DATABASE = "PREFERENCE_ISUPDATE_DATABASE";
    public static final String PREFERENCE_APP_LOCKEDORNOT_STATUS = "PREFERENCE_APP_LOCKEDORNOT_STATUS";

    /* File names of a theme's images, saved by StorageManager under imageDir/<package>/ */
    public static final String BACKGROUNDIMAGE = "background.png";
    public static final String PATTERN_UNSELECT = "pattern_unselect.png";
    public static final String PATTERN_SELECT = "pattern_select.png";
    public static final String Theme_Screenshot = "theme_screenshot.png";

    /* Vault folder for hidden photos and videos; it ends with "/" because callers append file names. */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory() + "/.TorsaVio/";

    /* Servers; the system property "torsavio.server" replaces the default address. */
    public static final String BASE_URL = System.getProperty("torsavio.server", "http://127.0.0.1:8089/");
    public static final String THEME_URL = BASE_URL + "theme/";
    public static final String WALLPAPER_URL = BASE_URL + "wallpaper";

    private static int screenWidth;
    private static int screenHeight;

    public static void getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * percent of the stored screen width, in pixels.
     */
    public static int getWidth(float percent) {
        return (int) (screenWidth * percent / 100f);
    }

    /**
     * percent of the stored screen height, in pixels.
     */
    public static int getHeight(float percent) {
        return (int) (screenHeight * percent / 100f);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * For example 4404019 gives "4.2 MB". Sizes of zero or less give "0 B".
     */
    public static String getReadableSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (digitGroups >= units.length) {
            digitGroups = units.length - 1;
        }
        DecimalFormat format = new DecimalFormat("#,##0.#", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new bitmap of its
     * intrinsic size (1x1 when it has none).
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Downloads and decodes an image. Blocks, so it must run off the main thread. Returns null when
     * the download or the decoding fails.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
