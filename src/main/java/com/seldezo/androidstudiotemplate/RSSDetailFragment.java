/*
 * Builds the detail screen from the arguments: a header title, a creator line and a back button
 * that pops the back stack. The WebView then shows either the shared item's HTML body or the link
 * page.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.model.RSSItem;
import com.seldezo.androidstudiotemplate.util.ActivityBridgeData;
import com.apparelweb.libv2.fragment.EFBaseFragment;

/**
 * RSS記事1件。記事モードでは ActivityBridgeData.rssItem の本文を、そうでなければ記事のリンク先を表示する。
 */
public class RSSDetailFragment extends EFBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rss_detail, container, false);
        Bundle args = getArguments();
        TextView title = (TextView) root.findViewById(R.id.header_text_title);
        title.setVisibility(View.VISIBLE);
        title.setText(args.getString("extras_title"));
        ((TextView) root.findViewById(R.id.fragment_rss_detail_text_creator)).setText(args.getString("creator"));
        root.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        root.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack, returning to the previous screen in the same
                // activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        WebView webView = (WebView) root.findViewById(R.id.fragment_rss_detail_webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The item comes from a static shared field, so the caller must set it before showing this
        // fragment in article mode.
        RSSItem item = ActivityBridgeData.rssItem;
        // Article mode needs the "article" flag, an item and its description; if any is missing
        // the link page loads instead.
        if (args.getBoolean("article") && item != null && item.getDescription() != null) {
            ((TextView) root.findViewById(R.id.fragment_rss_detail_text_title)).setText(item.getTitle());
            // The link is the base URL, so relative paths in the description resolve against the
            // article page.
            webView.loadDataWithBaseURL(args.getString("link"), item.getDescription(), "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(args.getString("link"));
        }
        return root;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
