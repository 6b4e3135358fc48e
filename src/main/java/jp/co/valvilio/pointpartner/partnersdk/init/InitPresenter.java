/*
 * Drives the SDK's start-up sequence: it picks the first screen, routes each returned activity
 * result to the next step, and after a successful login derives a request id, logs the barcode SDK
 * in and then either shows the terms or closes. All screen work goes through InitView, while
 * DelayStorage keeps the user-guide and barcode-delay flags between runs. The usual order is user
 * guide, then login (or registration followed by login), then the login-code exchange,
 * onLoginResult, and finally terms and conditions.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import android.app.Activity;
import android.content.Intent;

import jp.co.valvilio.pointpartner.barcode.BarcodeSdk;
import jp.co.valvilio.pointpartner.partnersdk.BarcodeDelayChecker;
import jp.co.valvilio.pointpartner.partnersdk.DelayStorage;
import jp.co.valvilio.sdtd.user.UserSdk;

final class InitPresenter implements InitFlow {

    private final InitView view;
    private final DelayStorage storage;
    private final UserSdk userSdk;
    private final BarcodeSdk barcodeSdk;
    private final BarcodeDelayChecker session;

    InitPresenter(DelayStorage settings, UserSdk usersdk,
                  BarcodeSdk barcodeSdk, BarcodeDelayChecker session, InitView view) {
        this.view = view;
        this.storage = settings;
        this.userSdk = usersdk;
        this.barcodeSdk = barcodeSdk;
        this.session = session;
    }

    @Override
    public void startInitFlow() {
        // A logged-in session is not reused: the activity's retryInit logs out and then calls this
        // method again.
        if (userSdk.isLoggedIn()) {
            view.showProgress();

            view.retryInit();
        } else if (storage.isUserGuideShown()) {
            view.showProgress();

            view.openLoginScreen();
        } else {
            // Guide not shown yet: it is shown instead of login.
            view.openUserGuide();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches a screen started by the view. The cases that return skip the
        // closeScreen call below, so only an accepted terms screen and a registration that is not
        // RESULT_OK break through to it.
        switch (requestCode) {
            case RPCInitActivity.REQ_CODE_LOGIN_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("register", false)) {
                        // registration was requested on the login screen: open it
                        view.openPointCardRegistration();
                    } else {
                        String loginCode = data.getStringExtra("code");
                        view.handleLoginCode(loginCode);
                    }
                } else {
                    view.closeScreen();
                }
                return;
            case RPCInitActivity.REQ_CODE_TNC_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    // Accepting the terms turns the barcode delay on and marks the guide as seen,
                    // and the break then closes the screen.
                    storage.setBarcodeDelayActive(true);
                    storage.setUserGuideShown(true);
                } else {
                    // Declining the terms logs the user out before the activity finishes.
                    view.finishOnCallback();
                    return;
                }
                break;
            case RPCInitActivity.REQ_CODE_USER_GUIDE_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    view.showProgress();

                    // A missing extra yields PARAM_BUTTON_EMPTY, which takes the registration
                    // branch just as PARAM_BUTTON_REGISTER does.
                    int result = data.getIntExtra(RPCInitActivity.PARAM_BUTTON, RPCInitActivity.PARAM_BUTTON_EMPTY);
                    if (result == RPCInitActivity.PARAM_BUTTON_LOGIN) {
                        //ログイン
                        view.openLoginScreen();
                    } else {
                        //新規会員登録
                        view.openPointCardRegistration();
                    }
                } else {
                    view.closeScreen();
                }
                return;
            case RPCInitActivity.REQ_CODE_REGISTER_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    // After registering, the user is sent on to log in.
                    view.openLoginScreen();
                    return;
                }
                break;
            default:
                // Do nothing
                return;
        }
        view.closeScreen();
    }

    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            // SSOログインに成功したら、
            // requestIdを生成しまして、POSSDKへログインします
            String requestId = LoginCallback.md5Hex(userSdk.getAccount().getUserId());
            storage.saveRequestId(requestId);
            barcodeSdk.login(requestId);
            session.isReady();
            // With no delay running, the terms screen follows, and its result closes the screen
            // through handleActivityResult.
            if (!storage.isDelayRunning()) {
                view.openTermsAndConditions();
            } else {
                view.closeScreen();
            }
        } else {
            // Dismissing the error dialog calls onRetry, which reopens the login screen.
            view.showConnectionError();
        }
    }

    @Override
    public void onRetry() {
        view.openLoginScreen();
    }
}
