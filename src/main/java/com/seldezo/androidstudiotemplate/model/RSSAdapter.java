/*
 * Fills one list row per RSSItem, inflating the layout only when no view is recycled. On each call
 * it sets the title, date, creator, thumbnail and NEW mark, so a recycled row keeps nothing from
 * its previous item. The thumbnail is reset to a loading image, then requested from
 * HttpImageCacheManager with the item's first image URL. The NEW mark is shown when the
 * NewStatusHandler reports the item's id as new.
 */
package com.seldezo.androidstudiotemplate.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.R;
import com.apparelweb.libv2.net.HttpImageCacheManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RSS記事の行（サムネイル、タイトル、日付、作成者、NEW）
 */
public class RSSAdapter extends ArrayAdapter<RSSItem> {

    private final LayoutInflater mInflater;
    private final int mResource;
    private final HttpImageCacheManager mHICM;
    private final NewStatusHandler mHandler;
    private final SimpleDateFormat mFormat;

    /**
     * The date pattern comes from the string resource format_date_3 and uses the default locale.
     */
    public RSSAdapter(Context context, int resource, HttpImageCacheManager hicm, NewStatusHandler handler, String rssUrl) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mHICM = hicm;
        mHandler = handler;
        mFormat = new SimpleDateFormat(context.getString(R.string.format_date_3));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
        }
        RSSItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.list_row_news_text_title)).setText(item.getTitle());
        // A missing or unparseable pubDate leaves the date text blank.
        Date date = item.getPublicAtInDate();
        ((TextView) convertView.findViewById(R.id.list_row_news_text_date)).setText(date == null ? "" : mFormat.format(date));
        ((TextView) convertView.findViewById(R.id.list_row_news_text_brand_and_shop)).setText(item.getCreator());
        ImageView thumb = (ImageView) convertView.findViewById(R.id.list_row_news_image_thumb);
        // Reset first, otherwise a recycled row would keep the previous item's picture until the
        // request finishes, or keep it for good when this item has no images.
        thumb.setImageResource(R.drawable.nowloading);
        if (item.getImages() != null && item.getImages().size() > 0) {
            mHICM.request(item.getImages().get(0).getUrl(), thumb, R.anim.image_faidin);
        }
        // With no handler the mark stays hidden. INVISIBLE keeps its space, so the row layout does
        // not shift between items.
        convertView.findViewById(R.id.list_row_news_image_new)
                .setVisibility(mHandler != null && mHandler.isNew(item.getId()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Decides per item id whether the NEW mark is shown.
     */
    public interface NewStatusHandler {
        boolean isNew(String id);
    }
}
