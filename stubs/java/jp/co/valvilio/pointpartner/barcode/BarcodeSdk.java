package jp.co.valvilio.pointpartner.barcode;

/**
 * Stand-in for the barcode SDK (outside library, not served): takes the login the point-card SDK
 * makes with its request id.
 */
public enum BarcodeSdk {
    INSTANCE;

    public void login(String requestId) {
    }
}
