/*
 * Pushes sub screens onto the fragment back stack. addSubFragment first gets a fragment for a
 * StackEntry: the one the entry already holds, or a new instance of the named class created by
 * reflection. It then stores the stack position in the fragment's arguments, records the entry in
 * mStackEntries and shows the fragment through pushFragment. getStackEntry reads entries back by
 * that same position. The display size is read in onCreate and served by two pairs of getters,
 * which return 0 if called before onCreate.
 */
package com.seldezo.androidstudiotemplate.base;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.R;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;

import java.util.ArrayList;

/**
 * An activity that pushes sub screens (StackEntry) over its content, each on the fragment back
 * stack, and keeps the display size taken at its creation.
 */
public abstract class StackActivity extends EFBaseActivity implements StackEntry.StackEntryHolder {
    /**
     * Entries in push order. Each entry's index equals the position stored in its arguments,
     * because the position is taken as the list size just before the entry is added.
     */
    protected final ArrayList<StackEntry> mStackEntries = new ArrayList<>();
    /**
     * Pixel sizes from the display metrics, written only in onCreate, so they are not refreshed
     * while this instance lives.
     */
    private int mWidth;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    /**
     * entry の名前のフラグメント（entry.fragment があればそれ）を積む。
     * 引数には entry.params とスタックの位置 params_stack_position を渡す。
     */
    @Override
    public void addSubFragment(StackEntry entry) {
        // A fragment already set on the entry is reused. A failed class lookup returns before
        // anything is recorded, so the stack and the entry stay unchanged.
        Fragment fragment = entry.fragment != null ? entry.fragment : creatFragment(entry.fragmentName);
        if (fragment == null) {
            return;
        }
        // The position is the index the entry is about to take. With two entries already stacked,
        // the new one gets 2.
        int position = mStackEntries.size();
        // The entry's own Bundle is reused when present, so the caller's params object gains the
        // position key and becomes the fragment's arguments too.
        Bundle params = entry.params != null ? entry.params : new Bundle();
        params.putInt("params_stack_position", position);
        entry.params = params;
        fragment.setArguments(params);
        // Library fragments also get the position in a field, besides the argument.
        if (fragment instanceof EFBaseFragment) {
            ((EFBaseFragment) fragment).stackEntryPosition = position;
        }
        entry.fragment = fragment;
        mStackEntries.add(entry);
        // The entry is recorded before the transaction, so a fragment looking up its own entry by
        // this position finds it.
        pushFragment(fragment);
    }

    /** Shows the fragment in R.id.content on top of the back stack. */
    protected void pushFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content and adds the transaction to the back stack, so Back
        // restores the previous fragment with the close animations.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit,
                        R.anim.fragment_close_enter, R.anim.fragment_close_exit)
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public StackEntry getStackEntry(int position) {
        return mStackEntries.get(position);
    }

    /**
     * The name is relative to the app package, so "ItemSearchFragment" resolves to
     * com.seldezo.androidstudiotemplate.ItemSearchFragment. The class needs a public no-argument
     * constructor. Lookup and creation errors are printed and give null.
     */
    protected Fragment creatFragment(String fragmentName) {
        try {
            return (Fragment) Class.forName("com.seldezo.androidstudiotemplate." + fragmentName).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getDisplayWidth() {
        return mWidth;
    }

    @Override
    public int getDisplayHeight() {
        return mHeight;
    }

    /**
     * Same values as getDisplayWidth and getDisplayHeight.
     */
    @Override
    public int getmWidth() {
        return mWidth;
    }

    @Override
    public int getmHeight() {
        return mHeight;
    }
}
