/*
 * Binds content items of any ContentModelMarker type to rows of a single news layout. getView
 * inflates a row on first use, sizes its picture from the screen width and caches the child views
 * in a ViewHolder tag. It then fills the title, publish date, first image, a brand-and-shop line,
 * the new badge and an alternating background. Items come through the ArrayAdapter API, and an
 * optional NewStatusHandler decides the badge.
 */
package com.seldezo.androidstudiotemplate.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.AppConfig;
import com.seldezo.androidstudiotemplate.R;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.S3ImageUrl;
import com.apparelweb.libv2.view.drampicker.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * T supplies the title, publish date, images, brands, shops and id that getView reads.
 */
public class NewsAdapter<T extends ContentModelMarker> extends ArrayAdapter<T> {
    private static final String TAG = "NewsAdapter";

    private LayoutInflater mInflater;
    private int            mResource;
    private HttpImageCacheManager mHICM;

    /**
     * Built from the format_date_3 string resource and used for the publish date.
     */
    private SimpleDateFormat mFormatForNews;
    private NewStatusHandler mHandler;

    private static final int COUPON_GRID_CELL_HORIZONTAL_COUNT = 1;
    private static final int CELL_PADDING_AND_MARGIN = 0;
    private static final int LIST_ROW_PADDING = 32;
    private static final double PHOTO_WIDTH_DIV_HEIGHT_RATIO = 1.2;

    public NewsAdapter(Context context, int resource, HttpImageCacheManager hicm, NewStatusHandler handler) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mHICM     = hicm;
        mHandler  = handler;
        mFormatForNews = new SimpleDateFormat(context.getResources().getString(R.string.format_date_3));
        mInflater.inflate(mResource, null);
    }

    /**
     * Only thumb, newIcon, title, date and brandName are looked up; the other fields stay null.
     */
    private class ViewHolder {
        public ImageView thumb;
        public ImageView logo;
        public  ProgressBar pb;
        public  ProgressBar logoPb;
        public  TextView    title;
        public ImageView newIcon;
        public  TextView    newText;
        public  TextView    brandName;
        public  TextView    date;
        public  TextView    content;
    }

    /**
     * convertView is reused when given, so every view that is bound is written on each call to
     * replace the previous item's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // set item to layout
        if (convertView == null) {
            convertView =  mInflater.inflate(mResource, null);

            holder = new ViewHolder();
            holder.thumb  = (ImageView)convertView.findViewById(R.id.list_row_news_image_thumb);

            // Same sizing as the coupon rows. Example: 720 px with a scale of 2.0 gives 720 - 64 =
            // 656, and a height of (int)(656 / 1.2) = 546.
            int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            double w = displayWidth - LIST_ROW_PADDING * Util.getDisplayScale(getContext());
            double cellSize = w / COUPON_GRID_CELL_HORIZONTAL_COUNT;
            Integer photoWidth = (int)cellSize;
            Integer photoHeight = (int)(cellSize / PHOTO_WIDTH_DIV_HEIGHT_RATIO);
            Timber.d("photoSize: %d x %d", photoWidth, photoHeight);
            // Set only when the row is inflated, so recycled rows keep this height.
            holder.thumb.getLayoutParams().height = photoHeight;
            holder.logo    = null;
            holder.logoPb  = null;
            holder.newIcon = (ImageView)convertView.findViewById(R.id.list_row_news_image_new);
            holder.title   = (TextView)convertView.findViewById(R.id.list_row_news_text_title);
            holder.date    = (TextView)convertView.findViewById(R.id.list_row_news_text_date);
            holder.brandName  = (TextView)convertView.findViewById(R.id.list_row_news_text_brand_and_shop);
            convertView.setTag(holder);
        } else {
            // cell reuse
            holder = (ViewHolder)convertView.getTag();
        }

        // 対象のオブジェクトを取得する
        T entry = getItem(position);

        // データセット
        if (entry != null) {
            Log.d(TAG, "item verbose: " + entry.toVerboseString());
            Log.d(TAG, "set image");

            holder.title.setText(entry.getTitle());

            Date published = entry.getPublicAtInDate();
            if (published != null) {
                // With no publish date the date view is cleared, so a recycled row shows no
                // date.
                String dateString = mFormatForNews.format(published);
                holder.date.setText(dateString);
            } else {
                holder.date.setText("");
            }


            // The placeholder stays when the item has no images or the request fails.
            holder.thumb.setImageResource(R.drawable.nowloading);
            try {
                ArrayList<ImageData> images = entry.getImages();
                // Only the first image is requested, at high resolution.
                if (images != null && images.size() > 0) {
                    String url = S3ImageUrl.changeToHighImage(images.get(0).getUrl());
                    mHICM.request(url, holder.thumb, R.anim.image_faidin);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            // Example: brand "A" and shop "B" give "A", then the separator, then "B". With no
            // brand name only the shop name appears, and with neither the text is empty. If
            // reading them throws, the text built so far is still shown.
            String brandShopName = "";
            try {
                if (entry.getBrands() != null && entry.getBrands().size() > 0
                        && entry.getBrands().get(0).getName() != null && entry.getBrands().get(0).getName().length() > 0) {
                    brandShopName = entry.getBrands().get(0).getName() + "\u3000";
                }

                ArrayList<ShopListModel.ShopData> shops = entry.getShops();
                if (shops != null && shops.size() > 0 && shops.get(0).getName() != null) {
                    brandShopName += shops.get(0).getName();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            holder.brandName.setText(brandShopName);


            // With a null handler the badge is GONE and takes no space; a handler's not-new answer
            // uses INVISIBLE, which keeps the space.
            if (mHandler == null) {
                holder.newIcon.setVisibility(View.GONE);
            } else if (mHandler.isNew(entry.getId())) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.INVISIBLE);
            }
            // Odd positions take the alternate color when the config flag is on; the other rows
            // are reset to white because rows are reused.
            if(AppConfig.getConfig().isEvenLineColor && position%2!=0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.even_number_rows_bg, null));
                } else {
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.even_number_rows_bg));
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white, null));
                } else {
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }
            }
        }
        return convertView;
    }

    /**
     * A separate type from the coupon adapter's interface of the same shape, so a single object
     * serving both adapters must implement both.
     */
    public interface NewStatusHandler {
        boolean isNew(String id);
    }
}
