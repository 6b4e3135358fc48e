package com.seldezo.androidstudiotemplate;

import android.os.Bundle;

/**
 * 業態一覧: the shop categories (tags under company.shop.category); a row opens the category's
 * shops (ShopListFragment, type mode).
 */
public class ShopAreaListFragment extends ShopAreaListNewFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.shop_menu_type);
    }

    @Override
    protected String getPathname() {
        // Only the tag path changes; the request and the row building are the parent's.
        return "company.shop.category";
    }

    @Override
    protected Bundle shopListArgs(String id, String name) {
        Bundle args = new Bundle();
        args.putString(ShopListFragment.EXTRAS_MODE, ShopListFragment.EXTRAS_MODE_TYPE);
        args.putString(ShopListFragment.EXTRAS_TYPE_ID, id);
        args.putString(ShopListFragment.EXTRAS_TYPE_NAME, name);
        return args;
    }
}
