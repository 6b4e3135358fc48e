package com.seldezo.androidstudiotemplate;

import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;

/**
 * Browser for the member pages: the URL comes from the "url" argument, logged under the member
 * media context.
 */
public class InAppBrowzerFragmentForMember extends InAppBrowzerFragment {

    /**
     * Replaces the parent's logging without calling it. Logs a BROWSE page view under the MEMBER
     * media context, with mURL as the URL resource.
     */
    @Override
    public void sendUAForBrowser() {
        EverforthSendLog everforthSendLog = EverforthSendLog.getInstance(getActivity());
        everforthSendLog.sendView(getActivity(), SendLogModelBuilder.getPageViewLogModelWithResourceName(SLConst.UAConst.Kind.BROWSE, SLConst.UAConst.MediaContext.MEMBER, "", SLConst.UAConst.Resouce.URL, "", mURL));
    }
}
