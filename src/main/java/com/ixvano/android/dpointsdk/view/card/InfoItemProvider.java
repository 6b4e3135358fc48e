/*
 * Routes banner taps on the card screen to a launcher chosen by banner type: card design,
 * registration guide web view, the point app, or a service page. A point-error banner instead
 * shows a login prompt dialog. The adapter also reports when a banner is removed or none are left,
 * and the fragment then redraws or hides its info area.
 */
package com.ixvano.android.dpointsdk.view.card;

import com.ixvano.android.dpointsdk.api.CardDesignLauncher;
import com.ixvano.android.dpointsdk.api.DpointAppLauncher;
import com.ixvano.android.dpointsdk.api.ServiceLauncher;
import com.ixvano.android.dpointsdk.api.WebViewLauncher;
import com.ixvano.android.dpointsdk.constants.BannerType;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.dialog.LoginPromptDialog;
import com.ixvano.android.dpointsdk.fragment.CardFragment;
import com.ixvano.android.dpointsdk.view.CampaignBannerAdapter;

/**
 * カード画面のバナー操作を各遷移へ振り分ける
 */
public class InfoItemProvider implements CampaignBannerAdapter.BannerActionListener {

    /**
     * Passed to each launcher as the action name and used as the login dialog's fragment tag.
     */
    private static final String ACTION = "ClickBanner";

    private final CardFragment fragment;

    public InfoItemProvider(final CardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBannerClick(final BannerType type, final String url, final String bannerId) {
        // A null type is treated as a normal banner, so it falls through to the service launcher
        // in the default branch.
        switch (type == null ? BannerType.BANNER_TYPE_NORMAL : type) {
            case INTERNAL_BANNER_TYPE_CARD_DESIGN_SETTING:
                new CardDesignLauncher(fragment, ACTION, bannerId).start();
                break;
            case INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE:
                new WebViewLauncher(WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE, url, fragment, ACTION).start();
                break;
            case INTERNAL_BANNER_TYPE_FAVORITE_COUPON:
                new DpointAppLauncher(url, fragment).start();
                break;
            case INTERNAL_BANNER_TYPE_POINT_ERROR:
                // 再ログインを促す
                if (fragment.getContext() != null && fragment.getFragmentManager() != null) {
                    LoginPromptDialog.create(fragment.getContext()).show(fragment.getFragmentManager(), ACTION);
                }
                break;
            default:
                // Normal banners and any type without its own case open the URL through the
                // service launcher, with the fixed name "SDK_PointCard" and the banner id.
                new ServiceLauncher(url, fragment, "SDK_PointCard", ACTION, null, bannerId).start();
                break;
        }
    }

    @Override
    public void onBannerRemoved() {
        // Called after a banner is removed, so the fragment can redraw the info decorations for
        // the shorter list.
        fragment.invalidateInfoDecorations();
    }

    @Override
    public void onBannersEmpty() {
        // Once no banners remain, the whole info area is hidden rather than left empty.
        fragment.hideInfoArea();
    }
}
