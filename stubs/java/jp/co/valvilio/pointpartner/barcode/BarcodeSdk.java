package jp.co.valvilio.pointpartner.barcode;

/**
 * Stand-in for the barcode SDK (outside library, not served): remembers the request id the
 * point-card SDK logs in with.
 */
public enum BarcodeSdk {
    INSTANCE;

    private String requestId;

    public void login(String requestId) {
        this.requestId = requestId;
    }
}
