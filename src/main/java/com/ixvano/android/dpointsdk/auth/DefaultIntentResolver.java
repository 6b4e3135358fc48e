package com.ixvano.android.dpointsdk.auth;

/**
 * デフォルトリゾルバ.
 */
public class DefaultIntentResolver extends IntentResolver {
}
