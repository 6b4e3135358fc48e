/*
 * Passes the auth client's login outcome back to the init presenter, and supplies the MD5 hex
 * helper that builds the barcode request id.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.valvilio.sdtd.user.auth.AuthClient;

public class LoginCallback implements AuthClient.Callback {
    private RPCInitActivity activity;


    LoginCallback(RPCInitActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for null input, and an empty string if no MD5 provider exists. Otherwise each
     * digest byte becomes two hex digits (0x0A gives "0a"), so the 16-byte digest yields 32
     * lowercase characters. The bytes come from the platform default charset.
     */
    public static String md5Hex(String message) {
        if (null == message) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(message.getBytes());
            byte[] data = md.digest();

            StringBuilder hex = new StringBuilder();
            for (byte b : data) {
                hex.append(String.format("%02X", b));
            }

            return hex.toString().toLowerCase();
        } catch (NoSuchAlgorithmException ignored) {
            return "";
        }
    }

    public void notifySuccess() {
        activity.presenter.onLoginResult(true);
    }

    @Override
    public void onLoginSuccess(Object result) {
        notifySuccess();
    }

    @Override
    public void onLoginFailure() {
        activity.presenter.onLoginResult(false);
    }
}
