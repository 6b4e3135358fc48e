package com.ixvano.android.dpointsdk.auth;

import android.app.PendingIntent;

import com.ixvano.android.dpointsdk.fragment.SdkFragment;
import com.ixvano.android.dpointsdk.model.CardDownloadType;

/**
 * PendingIntent と表示種別から Fragment を返す I/F.
 */
abstract class IntentResolver {

    /**
     * 表示用 Fragment を返す. 既定の実装は null を返す.
     *
     * @param originalIntent intent
     * @param display        表示する画面の種類
     * @return 表示用Fragment
     */
    public SdkFragment resolve(PendingIntent originalIntent, CardDownloadType display) {
        // Subclasses that do not override this yield no Fragment, so callers must handle null.
        return null;
    }
}
