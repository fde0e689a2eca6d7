package torsavio.yarapps.com.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings in one private SharedPreferences file. Saving a null string removes the key.
 */
public class LoginPreferenceManager {

    private static final String PREFERENCE_NAME = "TorsaVioPreference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void SaveStringData(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is unset.
     */
    public static String GetStringData(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void SavebooleanData(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Returns false when the key is unset.
     */
    public static boolean GetbooleanData(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void SaveIntData(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Returns -1 when the key is unset, so an unset "locktype" is neither PIN (0) nor pattern (1).
     */
    public static int GetIntData(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    /**
     * The value SavebooleanData stored under key, but true when the key is unset: the app install
     * alert is on until the setting turns it off.
     */
    public static boolean GetbooleanAppNotify(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }
}
