/*
 * Drives the init activity through the screens it starts for a result: user guide, login web view,
 * terms or registration. It uses Robolectric's shadow to pop each started intent and feed a result
 * back. Every step checks which activity was launched before it answers. The tests then check
 * login state, whether the activity finishes, and the settings saved for the logged-in user.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RpcSettingsStore;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.sdtd.user.UserSdk;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class RPCInitActivityTest {

    /**
     * Takes the next activity started for a result and fails unless its component class equals
     * expected. Each call uses up one started activity, so calls must follow the launch order.
     */
    private static Intent next(ShadowActivity shadow, Class<?> expected) {
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Answers the guide with the login button, then answers the login screen with the given code
     * in the "code" extra. The terms screen, or an error, follows, depending on the code.
     */
    private static ShadowActivity loginFromGuide(RPCInitActivity activity, String code) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(next(shadow, RPCUserGuideActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(RPCInitActivity.PARAM_BUTTON, RPCInitActivity.PARAM_BUTTON_LOGIN));
        shadow.receiveResult(next(shadow, LoginWebViewActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("code", code));
        return shadow;
    }

    @Test
    public void guideLoginAndAcceptedTermsLogInAndFinish() {
        // An account already present in UserSdk before launch does not count as an RPC login, as
        // the assertion below shows.
        UserSdk.INSTANCE.setAccount(new UserSdk.Account("earlier session"));
        RPCInitActivity activity = Robolectric.buildActivity(RPCInitActivity.class).setup().get();
        assertFalse(RPCManager.INSTANCE.isLoggedIn());

        ShadowActivity shadow = loginFromGuide(activity, "user1");
        assertTrue(RPCManager.INSTANCE.isLoggedIn());
        // The terms screen needs only RESULT_OK; no result data is sent.
        shadow.receiveResult(next(shadow, RPCTermsAndConditionsRPCWebViewActivity.class), Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        RpcSettingsStore store = new RpcSettingsStore(activity);
        // Finishing the flow leaves the delay running, the guide marked as shown and maintenance
        // done for the user who just logged in.
        assertTrue(store.isDelayRunning());
        assertTrue(store.isUserGuideShown());
        assertTrue(store.isMaintenanceDone());
    }

    @Test
    public void registerOnTheLoginScreenOpensRegistration() {
        RPCInitActivity activity = Robolectric.buildActivity(RPCInitActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(next(shadow, RPCUserGuideActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(RPCInitActivity.PARAM_BUTTON, RPCInitActivity.PARAM_BUTTON_LOGIN));
        // A "register" extra on the login result sends the flow to registration, which is
        // recognised by its request code rather than its class.
        shadow.receiveResult(next(shadow, LoginWebViewActivity.class), Activity.RESULT_OK, new Intent().putExtra("register", true));
        assertEquals(RPCInitActivity.REQ_CODE_REGISTER_ACTIVITY, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void failedLoginShowsErrorThenLoginAgain() {
        RPCInitActivity activity = Robolectric.buildActivity(RPCInitActivity.class).setup().get();
        // An empty code is handled as a failed login, which shows an error dialog instead of the
        // terms screen.
        ShadowActivity shadow = loginFromGuide(activity, "");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Running the main looper after dismissing lets the queued work start the login screen
        // again. The activity stays open for a retry.
        shadowOf(Looper.getMainLooper()).idle();
        next(shadow, LoginWebViewActivity.class);
        assertFalse(activity.isFinishing());
    }
}
