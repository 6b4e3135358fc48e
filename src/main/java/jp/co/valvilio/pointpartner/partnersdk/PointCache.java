package jp.co.valvilio.pointpartner.partnersdk;

import jp.co.valvilio.pointpartner.partnersdk.init.LoginCallback;

/**
 * Hashing shared by the settings store and the login flow.
 */
public final class PointCache {
    private PointCache() {}

    public static String md5Hash(String message) {
        // Uses the same function as the login flow, so hashes from both places match.
        return LoginCallback.md5Hex(message);
    }
}
