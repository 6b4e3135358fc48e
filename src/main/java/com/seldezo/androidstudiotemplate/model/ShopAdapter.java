/*
 * Binds ShopData to rows by filling in the name and the formatted distance. Only when the layout
 * has a follow toggle does it also set the toggle from RequestPoolManager on every bind. A tap
 * lets the toggle flip first, then asks the listener to accept the new state. When the listener
 * declines, or none is set, the toggle is flipped back, so the shown state changes only with the
 * listener's approval.
 */
package com.seldezo.androidstudiotemplate.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldezo.androidstudiotemplate.R;
import com.seldezo.androidstudiotemplate.util.DistanceUtil;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.RequestPoolManager;

/**
 * Shop rows: name and distance; row layouts with a follow toggle show the follow state (a queued
 * change first, else the server's) and hand a tap to the OnClickFollowListener.
 */
public class ShopAdapter extends ArrayAdapter<ShopListModel.ShopData> {

    private final int mResource;
    private final OnClickFollowListener mFollowListener;
    private final RequestPoolManager mRPM;

    /**
     * Without a listener every tap is reverted, so the toggle only displays the follow state.
     */
    public ShopAdapter(Context context, int resource, HttpImageCacheManager hicm, RequestPoolManager rpm) {
        this(context, resource, null, hicm, rpm);
    }

    public ShopAdapter(Context context, int resource, OnClickFollowListener listener, HttpImageCacheManager hicm, RequestPoolManager rpm) {
        super(context, resource);
        mResource = resource;
        mFollowListener = listener;
        mRPM = rpm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        final ShopListModel.ShopData shop = getItem(position);
        ((TextView) view.findViewById(R.id.list_row_shop_text_name)).setText(shop.getName());
        ((TextView) view.findViewById(R.id.list_row_shop_text_distance)).setText(shop.getDistance() == null ? "" : DistanceUtil.format(shop.getDistance()));
        final ToggleButton follow = (ToggleButton) view.findViewById(R.id.list_row_shop_button_follow);
        if (follow != null) {
            // A null server follow value counts as false. RequestPoolManager.isFollow receives it
            // as the fallback and may return a queued change instead.
            follow.setChecked(mRPM.isFollow(shop.getId(), shop.isFollow() != null && shop.isFollow()));
            // A new listener is set on each bind, replacing the one from the recycled row, so a
            // tap acts on the shop now shown.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked() already holds the new state here, because ToggleButton flips
                    // before onClick. Tapping an unchecked toggle passes true, and a false return
                    // unchecks it again.
                    if (mFollowListener == null || !mFollowListener.judgeToChangeFollowing(shop.getId(), follow.isChecked())) {
                        follow.setChecked(!follow.isChecked());
                    }
                }
            });
        }
        return view;
    }

    /**
     * Return true to keep the new state, or false to revert the toggle.
     */
    public interface OnClickFollowListener {
        boolean judgeToChangeFollowing(String shopId, boolean newFollowState);
    }
}
