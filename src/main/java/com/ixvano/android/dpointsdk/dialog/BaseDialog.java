/*
 * Base for the SDK's dialog fragments that lets subclasses route button results to a host. The
 * host is looked up on demand: first the target fragment, then the context, whichever implements
 * ActionFactory. The dialog's tag selects which ActionListener that factory hands back. The log
 * tag gets the concrete class name added in onCreate.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.dialog.callback.ActionFactory;
import com.ixvano.android.dpointsdk.dialog.callback.ActionListener;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * ダイアログ基底クラス
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * ログ用TAG
     */
    private String logTag = "f";


    /**
     * Package-private, so only dialogs in this package can subclass it.
     */
    BaseDialog() {

    }

    /**
     * レスポンス伝播用リスナ取得
     * <p>
     * ターゲットフラグメントまたはContextよりActionFactoryを取得する
     * </p>
     *
     * @return ActionFactory
     */
    private ActionFactory findResponseListener() {
        // The target fragment wins over the context, so a dialog given a target reports to that
        // fragment even when its activity is also an ActionFactory.
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ActionFactory) {
            return (ActionFactory) targetFragment;
        }
        final Context context = getContext();
        if (context instanceof ActionFactory) {
            return (ActionFactory) context;
        }
        return null;
    }

    /**
     * レスポンス伝播
     * <p>
     * レスポンス用リスナより適切なリスナを取得する
     * </p>
     *
     * @param tag ダイアログTAG
     * @return ダイアログ用レスポンス伝播リスナ
     */
    @Nullable
    ActionListener getResponseListener(String tag) {
        final ActionFactory listener = findResponseListener();
        if (listener != null) {
            return listener.getAction(tag);
        }
        // Without a factory, callers receive null and must skip the callback, as MessageDialog's
        // click and dismiss handlers do.
        DpointLog.debug(logTag, ".getResponseListener: listener is null.");
        return null;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the initial value "f", a MessageDialog instance logs under "MessageDialog(f)".
        logTag = getClass().getSimpleName()
                + "("
                + logTag
                + ")";
    }


}
