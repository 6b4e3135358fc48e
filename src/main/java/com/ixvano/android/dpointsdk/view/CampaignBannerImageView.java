/*
 * Round-cornered image view for campaign banners. A URL goes to the inherited loadImage with true
 * as its second argument. A drawable resource is decoded here, passed through
 * RoundedCornerTransformation and set as a bitmap.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

/**
 * キャンペーン表示用バナーイメージView<br/>
 *
 */
public class CampaignBannerImageView extends RoundedImageView {

    /**
     * デフォルトコンストラクタ
     *
     * @param context the context
     */
    public CampaignBannerImageView(final Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public CampaignBannerImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public CampaignBannerImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * イメージの読み込みとView適用
     *
     * @param url 対象イメージのURL
     */
    public void loadImage(final String url) {
        // Passes true, where CampaignTextImageView.loadText passes false to the same inherited
        // call.
        loadImage(url, true);
    }

    /**
     * 静的Drawableの設定
     *
     * @param resId 対象Drawable
     */
    public void setStaticImageDrawable(final int resId) {

        // Decoding runs synchronously on the calling thread, and the view shows the bitmap
        // returned by transform, not the raw resource.
        Bitmap src = BitmapFactory.decodeResource(getResources(), resId);
        RoundedCornerTransformation transformation = new RoundedCornerTransformation(getContext(), true, getId());
        Bitmap dest = transformation.transform(src);

        setImageBitmap(dest);
    }
}
