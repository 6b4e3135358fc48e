/*
 * Same in-app browser, except the argument URL is replaced by a fixed brand-site page with
 * tracking query parameters. Page views are logged under the `MEMBER` media context instead of
 * `APPBROWSER`.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;

public class InAppBrowzerFragmentForBrandSite extends InAppBrowzerFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base `onCreate` must run first; it reads the argument URL, which is then overwritten
        // here. Calling it after this assignment would let the argument URL win.
        super.onCreate(savedInstanceState);

        // brand site URL with tracking parameters
        mURL = "https://www.brand-site.example/library/?utm_source=BrandApp&utm_medium=app_a&utm_content=app_setting&utm_campaign=BrandApp";
    }

    @Override
    public  void sendUAForBrowser() {
        EverforthSendLog everforthSendLog = EverforthSendLog.getInstance(getActivity());
        // Same log as the base method except for the `MEMBER` media context.
        everforthSendLog.sendView(getActivity(), SendLogModelBuilder.getPageViewLogModelWithResourceName(SLConst.UAConst.Kind.BROWSE, SLConst.UAConst.MediaContext.MEMBER, "", SLConst.UAConst.Resouce.URL, "", mURL));
    }
}
