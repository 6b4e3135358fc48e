package com.seldezo.androidstudiotemplate.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.ItemSearchFragment;
import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.model.ItemDetailModel;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.SnapListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One sub screen pushed over a main screen: the fragment's class name (in this package), its
 * arguments, and what the screen keeps while it is on the stack.
 */
public class StackEntry {
    public String fragmentName;
    public Bundle params;
    public Fragment fragment;
    /**
     * Starts false, like every field below except fragmentName and params, which only the
     * constructor sets; the fragment and the kept data start null.
     */
    public boolean doNotReload;
    public ArrayList<ItemListModel.ItemData> itemList;
    public ItemDetailModel itemDetail;
    public ContentData blogData;
    public ArrayList<SnapListModel.SnapData> snapList;
    public List<ItemSearchFragment.SearchCriteria> itemSearchCriterias;

    /**
     * Only the name and the arguments are set here; the holder or the screen fills the rest later.
     */
    public StackEntry(String fragmentName, Bundle params) {
        this.fragmentName = fragmentName;
        this.params = params;
    }

    /**
     * An activity that keeps a stack of sub screens.
     */
    public interface StackEntryHolder {
        void addSubFragment(StackEntry entry);
        void popSubFragment();
        StackEntry getStackEntry(int position);
    }
}
