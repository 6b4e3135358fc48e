/*
 * Offers the D Point app guidance page, taken from the url_no_dpoint_app string resource, through
 * a GooglePlayCheckDialog. start() always goes through showDialog, ignoring any recorded card
 * flag, and the page opens with the inherited ACTION_VIEW intent.
 */
package com.ixvano.android.dpointsdk.api;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.dialog.GooglePlayCheckDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;

/**
 * D Point アプリが所持していない端末に対して、D Pointアプリを導入するための案内画面を表示する為のクラスです。
 *
 */
public class NoDpointAppLauncher extends ExternalBrowserLauncher {

    public NoDpointAppLauncher(Fragment fragment) {
        // Fragment.getString needs an attached fragment and throws IllegalStateException
        // otherwise.
        super(fragment.getString(R.string.url_no_dpoint_app), fragment);
    }

    @Nullable
    @Override
    protected MessageDialog createDialog() {
        if (this.fragment.getContext() == null) {
            return null;
        }
        return GooglePlayCheckDialog.newInstance(this.fragment.getContext());
    }

    @Override
    public void start() {
        showDialog();
    }
}
