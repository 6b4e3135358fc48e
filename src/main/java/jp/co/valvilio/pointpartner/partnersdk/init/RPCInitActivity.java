/*
 * Hosts the init flow as the InitView: it builds the presenter from a settings store, a
 * BarcodeDelayChecker and the SDK singletons, launches each step's screen with
 * startActivityForResult, and hands every result back to the presenter. Login codes go to
 * AuthClient with a LoginCallback that reports to the presenter field. The two logout-based paths
 * either restart the flow or finish the activity.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import jp.co.valvilio.pointpartner.barcode.BarcodeSdk;
import jp.co.valvilio.pointpartner.partnersdk.BarcodeDelayChecker;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RpcSettingsStore;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.sdtd.user.UserSdk;
import jp.co.valvilio.sdtd.user.auth.AuthClient;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

/**
 * Activity of RPC SDK that performs following tasks:
 * <ol>
 * <li>Show terms and conditions</li>
 * <li>Provide login UI</li>
 * <li>Log in to the barcode SDK with the generated request id</li>
 * </ol>
 */
public class RPCInitActivity extends FragmentActivity implements InitView {

    /**
     * These request codes tell handleActivityResult which screen returned, so they must stay
     * distinct.
     */
    static final int REQ_CODE_TNC_ACTIVITY = 1002;
    static final int REQ_CODE_LOGIN_ACTIVITY = 1004;
    static final int REQ_CODE_USER_GUIDE_ACTIVITY = 1005;
    static final int REQ_CODE_REGISTER_ACTIVITY = 1006;
    /**
     * This extra key and these values are what the user guide returns to report the chosen button.
     * PARAM_BUTTON_EMPTY is the default the presenter uses when the extra is absent.
     */
    public static final String PARAM_BUTTON = "rakuten.pointcard.intent.extra.BUTTON";
    public static final int PARAM_BUTTON_EMPTY = 0;
    public static final int PARAM_BUTTON_LOGIN = 1;
    public static final int PARAM_BUTTON_REGISTER = 2;

    private View progressView;

    /**
     * Package-private so that LoginCallback can report the login outcome to it.
     */
    InitFlow presenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is delegated, including unknown request codes, which the presenter ignores.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_init);
        progressView = findViewById(R.id.rpcsdk_init_progress);

        // The same store instance is given to the presenter as its DelayStorage and to the delay
        // checker.
        RpcSettingsStore settings = new RpcSettingsStore(getApplicationContext());

        BarcodeDelayChecker session = new BarcodeDelayChecker(settings);
        presenter = new InitPresenter(settings, UserSdk.INSTANCE,
                BarcodeSdk.INSTANCE, session, this);

        //to avoid to repeat
        if (savedInstanceState == null) {
            // When the activity is recreated (savedInstanceState is non-null), the flow is not
            // restarted, so screens already launched are not opened twice; their results still
            // arrive through onActivityResult.
            presenter.startInitFlow();
        }
    }

    @Override
    public final void openLoginScreen() {
        Intent intent = new LoginWebViewActivity.Builder(this).setServiceId("jid_web")
                .setTitle(getString(R.string.rpcsdk_r_point_card_title))
                .build();

        startActivityForResult(intent, REQ_CODE_LOGIN_ACTIVITY);
    }

    @Override
    public final void handleLoginCode(String loginCode) {
        final LoginCallback callback = new LoginCallback(this);
        // The callback ends in presenter.onLoginResult, with true on success and false on failure.
        AuthClient.login(loginCode, callback);
    }

    @Override
    public final void openTermsAndConditions() {
        Intent intent = new Intent(this, RPCTermsAndConditionsRPCWebViewActivity.class);
        startActivityForResult(intent, REQ_CODE_TNC_ACTIVITY);
    }

    @Override
    public final void openUserGuide() {
        Intent intent = new Intent(this, RPCUserGuideActivity.class);
        startActivityForResult(intent, REQ_CODE_USER_GUIDE_ACTIVITY);
    }

    @Override
    public final void openPointCardRegistration() {
        // Registration uses RPCManager's intent; a RESULT_OK result leads back to the login
        // screen.
        startActivityForResult(RPCManager.INSTANCE.newLoginIntent(this), REQ_CODE_REGISTER_ACTIVITY);
    }

    @Override
    public final void retryInit() {
        // Both callbacks restart the flow, so the flow goes on whether the logout succeeds or
        // fails.
        AuthClient.logout(new AuthClient.Callback() {
            @Override
            public void onLoginSuccess(Object result) {
                presenter.startInitFlow();
            }

            @Override
            public void onLoginFailure() {
                presenter.startInitFlow();
            }
        });
    }

    @Override
    public final void finishOnCallback() {
        // The activity finishes whichever way the logout ends.
        AuthClient.logout(new AuthClient.Callback() {
            @Override
            public void onLoginSuccess(Object result) {
                finish();
            }

            @Override
            public void onLoginFailure() {
                finish();
            }
        });
    }

    @Override
    public final void closeScreen() {
        finish();
    }

    @Override
    public final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showConnectionError() {
        // No dialog is shown once the activity is finishing, so in that case no retry follows.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RPCSDKTheme_Dialog_Alert);
            builder.setMessage(R.string.rpcsdk_connot_connext_message);
            builder.setPositiveButton(android.R.string.ok, null);
            // The OK button has no listener of its own and just dismisses the dialog. Any
            // dismissal, including back, triggers onRetry and reopens the login screen.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.onRetry();
                }
            });
            builder.show();
        }
    }
}
