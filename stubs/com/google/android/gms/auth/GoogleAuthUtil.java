// Stand-in for Google Play services' sign-in com.google.android.gms.auth.GoogleAuthUtil (not available here):
// an account of type "com.google" on the device gets an access token for a scope, kept until invalidated;
// any other name is refused. The Drive REST stand-in server accepts any such bearer token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {}

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return tokens.computeIfAbsent(accountName + " " + scope, key -> "standin-" + UUID.randomUUID());
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void invalidateToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
