package jp.co.valvilio.sdtd.user.auth;

import jp.co.valvilio.sdtd.user.UserSdk;

/**
 * Stand-in for the user SDK's auth client (an outside sign-in service): a login code names the
 * user and opens the session; an empty code fails. Logout closes the session.
 */
public final class AuthClient {

    public interface Callback {
        void onLoginSuccess(Object result);

        void onLoginFailure();
    }

    private AuthClient() {}

    public static void login(String code, Callback callback) {
        if (code == null || code.isEmpty()) {
            callback.onLoginFailure();
            return;
        }
        UserSdk.INSTANCE.setAccount(new UserSdk.Account(code));
        callback.onLoginSuccess(UserSdk.INSTANCE.getAccount());
    }

    public static void logout(Callback callback) {
        UserSdk.INSTANCE.setAccount(null);
        callback.onLoginSuccess(null);
    }
}
