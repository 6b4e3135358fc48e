/*
 * Shows the terms page in a WebView and turns the two buttons into an activity result for whoever
 * started this screen.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Shows the terms and conditions; agreeing returns RESULT_OK, declining or back RESULT_CANCELED.
 */
public class RPCTermsAndConditionsRPCWebViewActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_terms);
        WebView webView = findViewById(R.id.rpcsdk_terms_web_view);
        // The page comes from a string resource, so nothing is fetched over the network.
        webView.loadDataWithBaseURL(null, getString(R.string.rpcsdk_terms_html), "text/html", "utf-8", null);
        findViewById(R.id.rpcsdk_btn_terms_agree).setOnClickListener(this);
        findViewById(R.id.rpcsdk_btn_terms_decline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so any id other than agree counts as declining. A back
        // press sets no result, so the caller also gets RESULT_CANCELED then.
        setResult(v.getId() == R.id.rpcsdk_btn_terms_agree ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
