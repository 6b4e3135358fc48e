// Stand-in for florent37's RuntimePermission: asks for permissions through the platform dialog (from a headless fragment) and tells the listener the result.
package com.github.florent37.runtimepermission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.florent37.runtimepermission.callbacks.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermission {

    private static final String TAG = "runtime_permission_request";

    private final Fragment mFragment;
    private final String[] mPermissions;
    private PermissionListener mListener;

    private RuntimePermission(Fragment fragment, String[] permissions) {
        mFragment = fragment;
        mPermissions = permissions;
    }

    public static RuntimePermission askPermission(Fragment fragment, String... permissions) {
        return new RuntimePermission(fragment, permissions);
    }

    /** Answers at once when every permission is granted, else after the user's choice in the platform dialog. */
    public void ask(PermissionListener listener) {
        mListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mFragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onAccepted(this, Arrays.asList(mPermissions));
            // With no permissions given, this answers accepted at once with an empty list; the
            // library instead asks for the permissions declared in the manifest.
            return;
        }
        RequestFragment request = new RequestFragment();
        request.mRequest = this;
        request.mMissing = missing.toArray(new String[0]);
        mFragment.getChildFragmentManager().beginTransaction().add(request, TAG).commitNow();
    }

    /** The fragment that receives the platform's answer. */
    public static class RequestFragment extends Fragment {
        RuntimePermission mRequest;
        String[] mMissing;

        @Override
        public void onStart() {
            super.onStart();
            if (mRequest != null && mMissing != null) {
                requestPermissions(mMissing, 1);
                mMissing = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            RuntimePermission request = mRequest;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            List<String> foreverDenied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    denied.add(permissions[i]);
                } else {
                    foreverDenied.add(permissions[i]);
                }
            }
            if (denied.isEmpty() && foreverDenied.isEmpty()) {
                request.mListener.onAccepted(request, Arrays.asList(request.mPermissions));
            } else {
                request.mListener.onDenied(request, denied, foreverDenied);
            }
        }
    }
}
