/*
 * Calls the start-up presenter accepts: starting the flow, activity results, the login outcome and
 * retry.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import android.content.Intent;

/**
 * Presenter of the start-up screen.
 */
interface InitFlow {
    void startInitFlow();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onLoginResult(boolean success);

    void onRetry();
}
