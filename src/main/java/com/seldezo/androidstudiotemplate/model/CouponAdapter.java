/*
 * Binds coupon entries to list rows for one of three row layouts, chosen once by the resource id
 * passed to a constructor. getView inflates a row on first use and caches its child views in a
 * ViewHolder tag. It then fills the title, image, new badge, brand, a status or date text and an
 * alternating background from the item's data. The layout id steers most of these steps: which
 * views are looked up, image size and resolution, and which status text is built. An optional
 * NewStatusHandler decides the badge, and an optional RequestPoolManager, when given, supplies the
 * used state instead of the entry's own flag.
 */
package com.seldezo.androidstudiotemplate.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.AppConfig;
import com.seldezo.androidstudiotemplate.R;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.RequestPoolManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.S3ImageUrl;
import com.apparelweb.libv2.view.drampicker.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Items arrive through the ArrayAdapter API, since the super constructor is given no list.
 */
public class CouponAdapter  extends ArrayAdapter<CouponModel.CouponData> {
    private static final String TAG = "CouponAdapter";

    private final LayoutInflater mInflater;
    /**
     * Layout id shared with the super constructor; getView compares it with three known layouts to
     * pick views, image resolution and status text.
     */
    private final int            mResource;
    private final HttpImageCacheManager mHICM;

    /**
     * Built from the format_date_3 string resource; it is used only for the update date in
     * list_row_coupon1 rows.
     */
    private SimpleDateFormat mFormatForCoupon;
    /**
     * May be null; getView then hides the new badge.
     */
    private final NewStatusHandler mHandler;
    /**
     * Null when the four-argument constructor is used, in which case getView reads the used state
     * from the entry itself.
     */
    private final RequestPoolManager mRPM;

    private final Context mContext;

    /**
     * With one cell per row, the cell width is the whole available width.
     */
    private static final int COUPON_GRID_CELL_HORIZONTAL_COUNT = 1;
    private static final int CELL_PADDING_AND_MARGIN = 0;
    /**
     * Multiplied by Util.getDisplayScale before being subtracted from the screen width.
     */
    private static final int LIST_ROW_PADDING = 32;
    /**
     * Height is width divided by this ratio, so a 984 px wide picture gets 820 px of height.
     */
    private static final double PHOTO_WIDTH_DIV_HEIGHT_RATIO = 1.2;

    public CouponAdapter(Context context, int resource, HttpImageCacheManager hicm, NewStatusHandler handler) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mHICM     = hicm;
        mHandler  = handler;
        mContext  = context;
        mRPM      = null;
        mFormatForCoupon = new SimpleDateFormat(context.getResources().getString(R.string.format_date_3));
    }

    /**
     * Same as the four-argument constructor, but keeps rpm so getView asks it for the used state.
     */
    public CouponAdapter(Context context, int resource, HttpImageCacheManager hicm, NewStatusHandler handler, RequestPoolManager rpm) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mHICM     = hicm;
        mHandler  = handler;
        mContext  = context;
        mRPM      = rpm;
        mFormatForCoupon = new SimpleDateFormat(context.getResources().getString(R.string.format_date_3));
    }

    /**
     * brand is looked up only for list_row_coupon1, and newIcon is null for list_row_member_extra,
     * so the binding code checks the layout or null before using them.
     */
    private class ViewHolder {
        public ImageView thumb;
        public TextView  title;
        public ImageView newIcon;
        public TextView  shopName;
        public TextView  brand;
        public TextView  date;
    }

    public String makeDate(Date date) {
        return null;
    }

    /**
     * A recycled convertView keeps its holder, so the same layout id must be used for every row
     * this adapter creates.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View view = convertView;
        // set item to layout
        if (view == null) {
            view = mInflater.inflate(mResource, null);

            holder = new ViewHolder();
            if (R.layout.list_row_coupon1 == mResource) {
                holder.thumb   = (ImageView)view.findViewById(R.id.list_row_coupon_image_thumb);
                holder.newIcon = (ImageView)view.findViewById(R.id.list_row_coupon_image_new);
                holder.title   = (TextView)view.findViewById(R.id.list_row_coupon_text_title);
                holder.brand   = (TextView)view.findViewById(R.id.list_row_coupon_text_brand);
                holder.date    = (TextView)view.findViewById(R.id.list_row_coupon_text_date);
            }
            if (R.layout.list_row_coupon2 == mResource) {
                holder.thumb   = (ImageView)view.findViewById(R.id.list_row_coupon_image_thumb);
                holder.newIcon = (ImageView)view.findViewById(R.id.list_row_coupon_image_new);
                holder.title   = (TextView)view.findViewById(R.id.list_row_coupon_text_title);
                holder.date    = (TextView)view.findViewById(R.id.list_row_coupon_text_date);

                // Screen width comes from the system resources, not from the parent view. Example:
                // 1080 px with a scale of 3.0 gives w = 1080 - 32*3 = 984, a cell of 984 and a
                // height of (int)(984 / 1.2) = 820.
                int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                double w = displayWidth - LIST_ROW_PADDING * Util.getDisplayScale(getContext());
                double cellSize = w / COUPON_GRID_CELL_HORIZONTAL_COUNT;
                Integer photoWidth = (int)cellSize;
                Integer photoHeight = (int)(cellSize / PHOTO_WIDTH_DIV_HEIGHT_RATIO);
                Timber.d("photoSize: %d x %d", photoWidth, photoHeight);
                // Only the height is overridden; it is set once per inflated row, and recycled
                // rows keep it.
                holder.thumb.getLayoutParams().height = photoHeight;
            }
            if (R.layout.list_row_member_extra == mResource) {
                holder.thumb   = (ImageView)view.findViewById(R.id.list_row_member_extra_image_thumb);
                holder.newIcon = null;
                holder.title   = (TextView)view.findViewById(R.id.list_row_member_extra_text_title);
                holder.date    = (TextView)view.findViewById(R.id.list_row_member_extra_text_date);
            }
            // Storing the holder lets the reuse branch skip the findViewById lookups.
            view.setTag(holder);
        } else {
            // cell reuse
            holder = (ViewHolder)view.getTag();
        }
        CouponModel.CouponData entry = getItem(position);
        if (entry != null) {
            // Title and image URL come from the state returned by getBefore; id, brands, dates and
            // flags come from the entry itself.
            CouponModel.CouponState coupon = entry.getBefore();
            Log.d(TAG, "item verbose: " + entry.toVerboseString());
            Log.d(TAG, "set image");
            // Any exception while binding is logged, and the partly bound row is still returned.
            try {
                holder.title.setText(coupon.getTitle());
                // The placeholder is set first so a recycled row does not show the previous item's
                // picture while the request runs.
                holder.thumb.setImageResource(R.drawable.nowloading);
                try {
                    String url;
                    // The two smaller row layouts use the thumbnail URL; list_row_coupon2, whose
                    // picture is sized to the full width, uses the high-resolution one.
                    if (R.layout.list_row_coupon1 == mResource || R.layout.list_row_member_extra == mResource) {
                        url = S3ImageUrl.changeToThumbImage(coupon.getImageurl());
                    } else {
                        url = S3ImageUrl.changeToHighImage(coupon.getImageurl());
                    }
                    mHICM.request(url, holder.thumb, R.anim.image_faidin);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // 新着アイコン
                if (null != holder.newIcon) {
                    // The badge shows only when a handler exists and reports the id as new;
                    // INVISIBLE keeps the badge's space in the layout.
                    if (mHandler != null && mHandler.isNew(entry.getId())) {
                        holder.newIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.newIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // ブランド名
                if (R.layout.list_row_coupon1 == mResource) {
                    // The brand text is set only when the first brand exists and has a name.
                    if (entry.getBrands() != null && entry.getBrands().size() > 0) {
                        if (entry.getBrands().get(0).getName() != null) {
                            holder.brand.setText(entry.getBrands().get(0).getName());
                        }
                    }
                }

                // 新着アイコン
                if (null != holder.newIcon) {
                    if (mHandler == null) {
                        holder.newIcon.setVisibility(View.INVISIBLE);
                    } else if (mHandler.isNew(entry.getId())) {
                        holder.newIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.newIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // --- 表示文言の判定 ここから
                long now = System.currentTimeMillis();
                Date couponStart = entry.getCouponstartInDate();
                Date couponLimit = entry.getCouponlimitInDate();
                // A coupon that allows many uses is never given the used text, even when the user
                // has used it.
                boolean manyTimesFlag = entry.canUseManyTimes();
                boolean userUsed;
                String comment = null;
                // With a pool manager, isFollow receives the entry's id and its isShown value and
                // gives the used state; otherwise isShown is used directly.
                if(mRPM != null){
                    userUsed = mRPM.isFollow(entry.getId(),entry.isShown());
                }else{
                    userUsed = entry.isShown();
                }

                // クーポン一覧
                if (R.layout.list_row_coupon1 == mResource) {
                    // Coupon list rows show the update date as their text, formatted with
                    // format_date_3.
                    Date updatedAt = entry.getUpdatedAtInDate(); // 更新日
                    if (updatedAt != null) {
                        comment = mFormatForCoupon.format(updatedAt);
                        holder.date.setText(comment);
                        holder.date.setVisibility(View.VISIBLE);
                    }
                }

                // クーポンSNS
                if (R.layout.list_row_coupon2 == mResource) {
                    // 受け取り済
                    if (userUsed && !manyTimesFlag) {
                        comment = mContext.getString(R.string.coupon_list_comment_1);
                    } else {
                        // The pattern writes year, month and day with Japanese unit characters and
                        // a trailing space, in the default locale; a new formatter is built for
                        // each row.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 ");
                        // 配信開始設定期間 - 開始日
                        if (couponStart != null && now < couponStart.getTime()) {
                            String dateString = sdf.format(couponStart);
                            comment = String.format(mContext.getString(R.string.coupon_list_comment_2),dateString);
                        }
                        // 配信終了設定期間
                        else if (couponLimit != null && now >= couponLimit.getTime()) {
                            comment = mContext.getString(R.string.coupon_list_comment_3);
                        } else if (couponLimit == null) {
                            // Started with no end date, so there is no limit to show.
                            comment = "";
                        } else {
                            // Reached when the coupon has started and is not yet over.
                            String dateString = sdf.format(couponLimit);
                            comment = String.format(mContext.getString(R.string.coupon_list_comment_4),dateString);
                        }
                    }

                }
                // クーポンエクストラ
                if (R.layout.list_row_member_extra == mResource) {
                    // 登録済
                    if (userUsed && !manyTimesFlag) {
                        comment = mContext.getString(R.string.extra_list_comment_1);
                    }
                    //利用可期間設定期間 開始前ならば
                    else if (couponStart != null && now < couponStart.getTime()) {
                        comment = String.format(mContext.getString(R.string.extra_list_comment_2),entry.getStartDateString()+"\u301c"+entry.getLimitDateString());
                    } else if (couponLimit != null && now >= couponLimit.getTime()) {
                        comment = mContext.getString(R.string.extra_list_comment_3);
                    } else {
                        comment = String.format(mContext.getString(R.string.extra_list_comment_4),entry.getStartDateString()+"\u301c"+entry.getLimitDateString());
                    }
                }

                // The text goes through Html.fromHtml, so the resource strings may carry markup;
                // for list_row_coupon1 this writes the same update date set above again.
                holder.date.setText(Html.fromHtml(comment));
                // Odd positions take the alternate color when the config flag is on, and every
                // other row is reset to white, which matters because rows are reused. API N and
                // later use the getColor overload with a null theme.
                if(AppConfig.getConfig().isEvenLineColor && position%2!=0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.setBackgroundColor(getContext().getResources().getColor(R.color.even_number_rows_bg, null));
                    } else {
                        view.setBackgroundColor(getContext().getResources().getColor(R.color.even_number_rows_bg));
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.setBackgroundColor(getContext().getResources().getColor(R.color.white, null));
                    } else {
                        view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return view;
    }

    /**
     * The caller implements this to mark entries as new by their id.
     */
    public interface NewStatusHandler {
        boolean isNew(String id);
    }
}
