/*
 * Stand-in for com.google.android.gms.iid.InstanceID of Google Play services GCM (not served by
 * any registry here): getToken hands out a token of its own making (a random UUID), made once per
 * install for each sender and scope and kept in the stand-in's own SharedPreferences file.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCE_NAME = "com.google.android.gms.iid.standin";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Blocks like the real call, so callers run it off the main thread.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        synchronized (InstanceID.class) {
            return getOrMakeToken(authorizedEntity, scope);
        }
    }

    private String getOrMakeToken(String authorizedEntity, String scope) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (!preferences.edit().putString(key, token).commit()) {
                throw new IOException("token could not be stored");
            }
        }
        return token;
    }
}
