package jp.co.valvilio.api.a;

/**
 * Stand-in for the partner API token interface (outside library, not served): a request that
 * takes an access token.
 */
public interface b {
    void setToken(Object token);
}
