/*
 * Screen actions the start-up presenter can request: opening login, terms, guide and card
 * registration, showing progress or errors, and closing.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

/**
 * Screen steps the start-up presenter drives.
 */
interface InitView {
    void openLoginScreen();

    void handleLoginCode(String loginCode);

    void openTermsAndConditions();

    void openUserGuide();

    void openPointCardRegistration();

    void retryInit();

    void finishOnCallback();

    void closeScreen();

    void showProgress();

    void showConnectionError();
}
