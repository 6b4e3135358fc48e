package com.ixvano.android.dpointsdk.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.BannerType;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerData;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.StoreBannerManager;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;

import java.util.Iterator;
import java.util.List;

/**
 * キャンペーンサムネイルのリスト表示を行うためのAdapterです。 バナーの追加、バナーのタイプに応じたテンプレートの読み込みやオンクリック処理などを実装しています。
 */
public class CampaignBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ログタグ文字列
     */
    private static final String TAG = "b";

    /**
     * 表示するリストのプロバイダ
     */
    private final StoreBannerManager bannerRepository = new StoreBannerManager();

    /**
     * List of displayed banners.
     */
    private final List<StoreBannerData> banners = bannerRepository.getBanners();

    /**
     * An event listener that provides a callback function for the click event.
     */
    private final BannerActionListener listener;

    /**
     * コンストラクタ
     *
     * @param pListener イベントを通知するリスナー
     */
    public CampaignBannerAdapter(final BannerActionListener pListener) {
        this.listener = pListener;
    }

    /**
     * バナーのタイプをレイアウトに対応させて返します。
     *
     * @param pData バナー情報データモデル
     * @return バナーのタイプ
     */
    private int bannerType(final StoreBannerData pData) {
        // 0 is the text layout and 1 the image layout; onCreateViewHolder treats any nonzero type
        // as image.
        if (pData.isBannerTypeText()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * バナーを削除します。
     *
     * @param pPosition 削除したい箇所のインデックス
     */
    private void removeBanner(final int pPosition) {
        // 削除処理中などで位置が確定していない場合は何もしない
        if (pPosition < 0) {
            return;
        }
        final StoreBannerData item = banners.get(pPosition);
        DpointLog.debug(TAG, "removeBanner:" + item.getBannerId());
        // The ID is recorded as removed so the banner can be filtered out later.
        SdkCore.getInstance().newCardProvider().markBannerDeleted(item.getBannerId());
        banners.remove(pPosition);
        listener.onBannerRemoved();
        notifyItemRemoved(pPosition);
        // onBannersEmpty is called after onBannerRemoved and the removal notice, only when the
        // last banner goes.
        if (banners.size() == 0) {
            listener.onBannersEmpty();
        }
    }

    /**
     * ViewHolderを取得し、テンプレートに描画します。
     *
     * @param pHolder　ViewHolder
     * @param pData 　表示するバナーデータ
     */
    private void bindBanner(final BannerViewHolder pHolder, final StoreBannerData pData) {
        if (pHolder instanceof CampaignImageViewHolder) {
            CampaignBannerImageView bannerImage = ((CampaignImageViewHolder) pHolder).bannerImage;
            // Internal banners use bundled images and strings; all other banners load their image
            // from a URL.
            if (pData.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_POINT_ERROR
                    || pData.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE
                    || pData.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_CARD_DESIGN_SETTING
                    || pData.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_FELICA_SETTING
                    || pData.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_FAVORITE_COUPON) {
                bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // カードデザイン設定のバナー画像は静的画像として表示する
                if (pData.getInternalBannerImageId() == R.drawable.campaign_banner_card_design_setting_new) {
                    bannerImage.setStaticImageDrawable(R.drawable.campaign_banner_card_design_setting_new);
                } else {
                    bannerImage.setImageDrawable(new StoreResourceProvider(
                            SdkCore.getInstance().newCardProvider(), bannerImage.getContext())
                            .getImageDrawable(pData.getInternalBannerImageId()));
                }
                bannerImage.setContentDescription(bannerImage.getContext().getString(pData.getInternalBannerStringId()));
            } else {
                bannerImage.loadImage(pData.getImageUrl());
                bannerImage.setContentDescription(bannerImage.getContext().getString(R.string.campaign_description_image));
            }
        } else if (pHolder instanceof CampaignTextViewHolder) {
            final CampaignTextViewHolder cuHolder = (CampaignTextViewHolder) pHolder;
            cuHolder.imageView.loadText(pData.getImageUrl());
            cuHolder.detailText.setText(pData.getBannerText());
        }
        //削除ボタン表示
        if (pData.getBannerIsErasable() != null && TextUtils.equals("true", pData.getBannerIsErasable())) {
            // The button is hidden again for non-erasable banners, since holders are recycled.
            pHolder.removeButton.setVisibility(View.VISIBLE);
            //削除ボタンにクリック処理登録
            pHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View pView) {
                    // The position is read at click time, not bind time, because earlier removals
                    // shift positions.
                    removeBanner(pHolder.getAdapterPosition());
                }
            });
        } else {
            pHolder.removeButton.setVisibility(View.GONE);
            pHolder.removeButton.setOnClickListener(null);
        }
        pHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onBannerClick(pData.getInternalBannerType(), pData.getBannerUrl(), pData.getBannerId());
                }
            }
        });
    }

    /**
     * ポイントエラー時のバナーを追加します。
     *
     * @param position 　追加するインデックス
     * @param notify   View更新処理も行う場合true
     */
    public void addPointErrorBanner(final int position, final boolean notify) {
        if (position < 0) {
            return;
        }
        // Throws if position is greater than the list size; only negative values are screened out.
        banners.add(position, bannerRepository.createBanner(BannerType.INTERNAL_BANNER_TYPE_POINT_ERROR));
        if (notify) {
            notifyItemInserted(position);
        }
    }

    /**
     * バナーデータが1件以上あるどうかの判定
     *
     * @return バナーデータが1件以上あるかどうか
     */
    public boolean hasBanners() {
        return !banners.isEmpty();
    }

    /**
     * ポイントエラー時のバナーを削除します。
     */
    public void removePointErrorBanner() {
        StoreBannerData target = null;
        final Iterator<StoreBannerData> it = banners.iterator();
        while (it.hasNext()) {
            StoreBannerData item = it.next();
            if (item.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_POINT_ERROR) {
                target = item;
                break;
            }
        }
        if (target == null) {
            return;
        }
        // indexOf finds the first equal element, which the loop above has already found.
        final int position = banners.indexOf(target);
        banners.remove(position);
        listener.onBannerRemoved();
        notifyItemRemoved(position);
        if (banners.size() == 0) {
            listener.onBannersEmpty();
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes of view recycling.
     *
     * @param position Position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(final int position) {
        final StoreBannerData data = banners.get(position);
        return bannerType(data);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link RecyclerView.ViewHolder#itemView} to
     * reflect the item at the given position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method again if the position of
     * the item changes in the data set unless the item itself is invalidated or the new position cannot be determined.
     * For this reason, you should only use the <code>position</code> parameter while acquiring the related data item
     * inside
     * this method and should not keep a copy of it. If you need the position of an item later on (e.g. in a click
     * listener),
     * use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will have the updated
     * adapter position.
     * <p>
     * Partial bind vs full bind:
     * <p>
     * The payloads parameter is a merge list from {@link #notifyItemChanged(int, Object)} or
     * {@link #notifyItemRangeChanged(int, int, Object)}. If the payloads list is not empty,
     * the ViewHolder is currently bound to old data and Adapter may run an efficient partial
     * update using the payload info. If the payload is empty,  Adapter must run a full bind.
     * Adapter should not assume that the payload passed in notify methods will be received by
     * onBindViewHolder().  For example when the view is not attached to the screen, the
     * payload in notifyItemChange() will be simply dropped.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DpointLog.logDebug(TAG, ".onBindViewHolder:" + position);
        final StoreBannerData data = banners.get(position);
        bindBanner((BannerViewHolder) holder, data);
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items of the given type. You can
     * either create a new View manually or inflate it from an XML layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be reused to display different items
     * in the data set, it is a good idea to cache references to sub views of the View to avoid unnecessary
     * {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        DpointLog.logDebug(TAG, ".onCreateViewHolder: viewType : " + viewType);
        if (viewType != 0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign_big_banner, parent, false);
            return new CampaignImageViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign_text, parent, false);
            return new CampaignTextViewHolder(view);
        }
    }

    /**
     * イベント通知用リスナー
     */
    public interface BannerActionListener {

        /**
         * バナーがクリックされた際に呼ばれます。
         *
         * @param pBannerType イベントが発火したバナーのタイプ
         * @param pBannerUrl  タイプによってはバナーに記載されたURL
         * @param pBannerId   バナーのID
         */
        void onBannerClick(BannerType pBannerType, String pBannerUrl, String pBannerId);

        /**
         * バナーが削除された際に呼ばれます。
         */
        void onBannerRemoved();

        /**
         * バナーが0件になった際に呼ばれます。
         */
        void onBannersEmpty();
    }

    /**
     * Base class for bannerViewholder
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * 削除ボタン
         */
        private final ImageButton removeButton;

        /**
         * コンストラクタ
         *
         * @param pItemView バナーを表示するView
         */
        private BannerViewHolder(final View pItemView) {
            super(pItemView);
            this.removeButton = (ImageButton) pItemView.findViewById(R.id.ib_campaign_remove);
        }
    }

    /**
     * 大きい表示用テンプレートViewHolder
     */
    private class CampaignImageViewHolder extends BannerViewHolder {

        /**
         * 大きい表示を行うバナー画像
         */
        private final CampaignBannerImageView bannerImage;

        /**
         * コンストラクタ
         *
         * @param pItemView バナー表示を行うView
         */
        private CampaignImageViewHolder(final View pItemView) {
            super(pItemView);
            this.bannerImage = (CampaignBannerImageView) pItemView.findViewById(R.id.iv_campaign_banner);
        }
    }

    /**
     * テキスト表示用テンプレートViewHolder
     */
    private class CampaignTextViewHolder extends BannerViewHolder {

        /**
         * バナー画像
         */
        private final CampaignTextImageView imageView;

        /**
         * バナーの表示テキスト
         */
        private final TextView detailText;

        /**
         * コンストラクタ
         *
         * @param itemView バナー表示を行うView
         */
        private CampaignTextViewHolder(final View itemView) {
            super(itemView);
            this.imageView = (CampaignTextImageView) itemView.findViewById(R.id.iv_campaign_image);
            this.detailText = (TextView) itemView.findViewById(R.id.tv_campaign_detail);
        }
    }
}
