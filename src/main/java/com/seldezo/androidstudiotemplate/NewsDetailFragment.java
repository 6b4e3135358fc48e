/*
 * Shows one news item. onCreate reads its id, onCreateView requests the detail from the news base
 * URL plus that id, and showDetail fills the title, date and web view once the response arrives
 * while the fragment is active. Showing the item also consumes its id in the news NEW-status store
 * and updates the matching tab mark on the host activity.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.model.NewsDetailModel;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.util.NewStatusManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One news item (argument "extra_id"), its body wrapped with the stored news header and footer.
 */
public class NewsDetailFragment extends EFBaseFragment {

    private String mNewsId;
    private View mGroupLoading;
    private TextView mTextTitle;
    private TextView mTextDate;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; a fragment created without them fails here.
        mNewsId = getArguments().getString("extra_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        mGroupLoading = v.findViewById(R.id.group_loading);
        mTextTitle = (TextView) v.findViewById(R.id.fragment_news_detail_text_title);
        mTextDate = (TextView) v.findViewById(R.id.fragment_news_detail_text_date);
        mWebView = (WebView) v.findViewById(R.id.fragment_news_detail_webview);
        // The id is appended as is, so an id of 42 requests the base URL followed by 42. Only
        // onLoad is overridden, so failures go to FailOverOnLoadListener's own handling.
        mClient.requestGet(AppConfig.getURLNewsDetailBaseForGET() + mNewsId, NewsDetailModel.class,
                new FailOverOnLoadListener<NewsDetailModel>(getActivity(), mClient) {
                    @Override
                    public void onLoad(String url, NewsDetailModel model) {
                        if (isActive()) showDetail(model.getData());
                    }
                });
        return v;
    }

    private void showDetail(ContentData news) {
        mGroupLoading.setVisibility(View.GONE);
        mTextTitle.setText(news.getTitle());
        Date d = news.getPublicAtInDate();
        // When no Date is available the date text is left as inflated; the pattern comes from the
        // format_date string.
        if (d != null) mTextDate.setText(new SimpleDateFormat(getString(R.string.format_date)).format(d));
        // Null content becomes empty, so the stored header and footer are still loaded and the web
        // view never receives the text null.
        String content = news.getContent() == null ? "" : news.getContent();
        content = mSetting.getString("pref_wrapper_header_for_news") + content + mSetting.getString("pref_wrapper_footer_for_news");
        // The HTML is loaded inline with a null base URL, and text/html with UTF-8 tells the web
        // view how to read the string.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // 既読
        NewStatusManager newMan = new NewStatusManager(getActivity(), "pref_new_news_manager",
                AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);
        // The id is marked read only after the item is displayed, so a failed request never
        // consumes it.
        newMan.consume(mNewsId);
        ((EFBaseActivity) getActivity()).setTabMenuNew("pref_new_news_manager", newMan.count() > 0);
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }
}
