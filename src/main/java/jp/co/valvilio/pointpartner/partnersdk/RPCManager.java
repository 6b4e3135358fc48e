package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.content.Intent;

import jp.co.valvilio.sdtd.user.UserSdk;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

/**
 * Entry point of the SDK for the app.
 */
public enum RPCManager {
    /**
     * An enum singleton: a single instance for the whole app.
     */
    INSTANCE;

    /**
     * Follows the user SDK session, so it can be asked before any login.
     */
    public boolean isLoggedIn() {
        // Holds no state here; the answer comes from UserSdk on each call.
        return UserSdk.INSTANCE.isLoggedIn();
    }

    /**
     * The user SDK's sign-in page, where a new member also registers.
     */
    public Intent newLoginIntent(Context context) {
        return new LoginWebViewActivity.Builder(context).setServiceId("jid_web").build();
    }
}
