/*
 * Lists brands with follow toggles. It first loads the current user's followed brands, then lets
 * the base list load, and keeps each toggle in step with server and queued state.
 */
package com.seldezo.androidstudiotemplate;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.seldezo.androidstudiotemplate.model.BrandData;
import com.seldezo.androidstudiotemplate.model.UserModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;

import java.util.HashSet;
import java.util.Set;

/**
 * お気に入りブランド: every brand with a follow toggle (the user's brand_follow, overridden by the
 * follow changes still queued); a toggle queues the change in RequestPoolManager.
 */
public class BrandListFragment extends ShopBrandListFragment {

    /**
     * Ids of the brands the server reports as followed, collected before the list is requested.
     */
    private final Set<String> mFollowed = new HashSet<>();

    @Override
    protected String getTitle() {
        return getString(R.string.setting_row_brand);
    }

    @Override
    protected void requestList() {
        // Loads the user without the cache, from the user base URL plus "_current", so the follow
        // set is fresh before the list binds.
        mClient.requestCachelessGet(AppConfig.getURLUserBaseForGET() + "_current", UserModel.class, new FailOverOnLoadListener<UserModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, UserModel model) {
                if (model.getData().getBrand_follow() != null) {
                    for (BrandData b : model.getData().getBrand_follow()) mFollowed.add(b.getId());
                }
                // The base list request starts only after the user has loaded, so bindToggle
                // always sees a filled set.
                BrandListFragment.super.requestList();
            }
        });
    }

    @Override
    protected void bindToggle(ToggleButton toggle, final String id) {
        toggle.setVisibility(View.VISIBLE);
        // The listener is detached before setChecked so rebinding a reused toggle does not queue a
        // spurious follow change.
        toggle.setOnCheckedChangeListener(null);
        // The server state is passed as the fallback, and a queued change for this id takes
        // precedence over it.
        toggle.setChecked(mRPM.isFollow(id, mFollowed.contains(id)));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean follow) {
                // Each flip queues a PUT for this brand id carrying the new follow value under
                // brand_follow.
                mRPM.addRquestFollow(AppConfig.getURLBrandFollowBaseForPOST(), id, "PUT", "follow", follow, "brand_follow");
            }
        });
    }
}
