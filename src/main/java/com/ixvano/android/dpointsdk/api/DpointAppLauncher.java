/*
 * Opens a URL with ACTION_VIEW, meant for the D Point app, but only if one of two known packages
 * is installed. Installation is checked once in the constructor. When an app is found, start()
 * uses the base flow, with the card flag check and an AppLauncherCheckDialog confirmation; when
 * none is found, it hands over to NoDpointAppLauncher's guidance. A launch failure shows a
 * FinishAppDialog with the DPOINT_APP_LAUNCH_ERROR type.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.dialog.AppLauncherCheckDialog;
import com.ixvano.android.dpointsdk.dialog.FinishAppDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * D Point アプリを起動する為のクラスです。
 *
 */
public class DpointAppLauncher extends BaseLauncher {

    private static final String TAG16 = "e";
    private static final String[] DPOINT_PACKAGES = new String[]{"com.ixvano.android.dpoint", "com.dcm_gate.premierclub"};

    private final String url;
    /**
     * Fixed at construction, so installing or removing the app later does not change this
     * instance's choice in start().
     */
    private final boolean dpointInstalled;

    public DpointAppLauncher(String url, Fragment fragment) {
        super(LinkType.DPOINT_APP, fragment);
        this.url = url;
        this.dpointInstalled = isDpointAppInstalled();
    }

    /**
     * 対象パッケージのいずれかがインストールされているかを返します。
     */
    private boolean isDpointAppInstalled() {
        // A detached fragment counts as not installed.
        if (fragment.getContext() == null) {
            return false;
        }

        // Stops at the first package found: if the first is missing and the second present, one
        // debug line is logged and true is returned.
        for (String packageName : DPOINT_PACKAGES) {
            try {
                // Throws NameNotFoundException when the package is absent, which moves the loop on
                // to the next name.
                fragment.getContext().getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                DpointLog.debug(TAG16, "not installed:" + packageName);
            }
        }
        return false;
    }

    @Override
    protected Intent createIntent() {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Nullable
    @Override
    protected MessageDialog createDialog() {
        if (fragment.getContext() == null) {
            return null;
        }

        return AppLauncherCheckDialog.newInstance(fragment.getContext(), url);
    }

    @Nullable
    @Override
    protected MessageDialog createErrorDialog() {
        if (fragment.getContext() == null) {
            return null;
        }
        return FinishAppDialog.newInstance(
                fragment.getContext(), ErrorDialogType.DPOINT_APP_LAUNCH_ERROR,
                R.string.error_id_can_not_start_d_point_application, false, new FinishAppDialog());
    }

    @Override
    public void start() {
        if (dpointInstalled) {
            super.start();
        } else {
            new NoDpointAppLauncher(fragment).start();
        }
    }
}
