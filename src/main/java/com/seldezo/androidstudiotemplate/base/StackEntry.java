package com.seldezo.androidstudiotemplate.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One sub screen pushed over a main screen: the fragment's class name (in this package), its
 * arguments, and what the screen keeps while it is on the stack.
 */
public class StackEntry {
    public String fragmentName;
    public Bundle params;
    public Fragment fragment;
    public boolean doNotReload;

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
