// Stand-in for the base library's EFBaseFragment: the base of the app's screens, handing them the shared HTTP, image, request-pool and settings managers.
package com.apparelweb.libv2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.net.RequestPoolManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.seldezo.androidstudiotemplate.base.StackEntry;

public abstract class EFBaseFragment extends Fragment {

    /** Position of this screen in its host's sub-screen stack (argument "params_stack_position"). */
    public int stackEntryPosition = -1;

    protected EFBaseActivity mActivity;
    protected JsonCacheManager mClient;
    protected HttpImageCacheManager mHICM;
    protected RequestPoolManager mRPM;
    protected AppSettingManager mSetting;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = context instanceof EFBaseActivity ? (EFBaseActivity) context : null;
        mClient = new JsonCacheManager(context);
        mHICM = new HttpImageCacheManager(context);
        mRPM = RequestPoolManager.getInstance(context, mClient);
        mSetting = new AppSettingManager(context);
        Bundle args = getArguments();
        if (args != null && args.containsKey("params_stack_position")) {
            stackEntryPosition = args.getInt("params_stack_position");
        }
    }

    public abstract void initUI();

    public abstract void reloadWithData(Bundle data);

    /** @return true when the fragment has handled the key */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    /** @return whether the fragment is added to a host that is not finishing */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** Leaves this screen as the back key does. */
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** Pushes the given fragment as the entry's screen on the host's sub-screen stack. */
    public void showSubFragment(Fragment fragment, StackEntry entry) {
        entry.fragment = fragment;
        ((StackEntry.StackEntryHolder) getActivity()).addSubFragment(entry);
    }
}
