/*
 * Round-cornered image view for campaign text images; its only own behaviour is loadText, which
 * calls the inherited loadImage with false where the banner view passes true.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * キャンペーン表示用文言イメージView<br/>
 *
 */
public class CampaignTextImageView extends RoundedImageView {

    /**
     * デフォルトコンストラクタ
     *
     * @param context the context
     */
    public CampaignTextImageView(final Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public CampaignTextImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public CampaignTextImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 文言イメージの読み込みとView適用
     *
     * @param url 対象イメージのURL
     */
    void loadText(final String url) {
        // Package-private, so only code in this view package can start a text load.
        loadImage(url, false);
    }
}
