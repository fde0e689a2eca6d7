package torsavio.yarapps.com.Utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * Reads the device owner's e-mail from the accounts the app may see.
 */
public class UserEmailFetcher {

    /**
     * The first account whose name is an e-mail address, or null when there is none or the
     * accounts may not be read.
     */
    public static String getEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
