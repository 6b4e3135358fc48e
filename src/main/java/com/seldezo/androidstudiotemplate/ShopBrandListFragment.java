/*
 * Lists brands instead of tag children, reusing the base fragment's list, loading and row-opening
 * flow. requestList fetches the brand list and adds each brand as a row keyed by its id, and
 * shopListArgs builds brand-mode arguments for ShopListFragment, passing on the caller's follow
 * flags.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;

import com.seldezo.androidstudiotemplate.model.BrandData;
import com.seldezo.androidstudiotemplate.model.BrandListModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;

/**
 * 取り扱いブランド一覧: the brands; a row opens the brand's shops (ShopListFragment, brand mode,
 * or follow-brand mode when opened for following).
 */
public class ShopBrandListFragment extends ShopAreaListNewFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.shop_menu_brand);
    }

    @Override
    protected void requestList() {
        // Replaces the tag-tree request entirely, so getPathname plays no part for brands.
        mClient.requestGet(AppConfig.getURLBrandsForGET(), BrandListModel.class, new FailOverOnLoadListener<BrandListModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, BrandListModel model) {
                for (BrandData b : model.getData()) {
                    addRow(b.getId(), b.getName());
                }
                showList();
            }
        });
    }

    @Override
    protected Bundle shopListArgs(String id, String name) {
        Bundle args = new Bundle();
        // An empty Bundle stands in for missing arguments, so the three flag reads below all
        // default to false.
        Bundle given = getArguments() != null ? getArguments() : new Bundle();
        boolean follow = given.getBoolean("extras_with_tags_brand_follow", false);
        args.putString(ShopListFragment.EXTRAS_MODE, follow ? ShopListFragment.EXTRAS_MODE_FOLLOWBRAND : ShopListFragment.EXTRAS_MODE_BRAND);
        args.putString(ShopListFragment.EXTRAS_BRAND_ID, id);
        args.putString(ShopListFragment.EXTRAS_BRAND_NAME, name);
        // The follow and blog-follow-shop flags are copied from the caller and are written even
        // when false, unlike the area version, which omits EXTRAS_FOLLOW outside follow mode.
        args.putBoolean(ShopListFragment.EXTRAS_FOLLOW, given.getBoolean("extras_follow", false));
        args.putBoolean(ShopListFragment.EXTRAS_BLOG_FOLLOWSHOP, given.getBoolean("extras_blog_followshop", false));
        return args;
    }
}
