/*
 * Builds the first-information dialog shown before login and wires its buttons. createContentView
 * inflates the layout, attaches the close, next, other-ID and FAQ listeners, and then fills texts
 * and images through bindContent from the store data held by SdkCore. Both login buttons dismiss
 * this dialog and call showLoginDialog. That method opens the identification dialog directly once
 * the second notice has been recorded, and the terms dialog before that. The terms dialog records
 * the second notice when the user agrees and then opens identification itself.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.api.ExternalBrowserLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * ログイン前ダイアログ<br>
 */
public class BeforeLoginDialog extends CustomViewDialog {

    private static final String TAG5 = "h";

    /**
     * Every text comes from StoreResourceProvider.getWording, so store wording can replace the
     * default resources. Exactly one of the two header variants stays visible: the poinco block or
     * the plain title.
     */
    private void bindContent(View view, StoreResourceProvider srp, boolean storeFlag) {
        // 1.ダイアログ部
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText(srp.getWording(R.string.title_before_login_dialog));

        TextView explain1Text = view.findViewById(R.id.tv_explain_1);
        explain1Text.setText(srp.getWording(R.string.text_description_before_first_login_dialog));
        TextView explain2Text = view.findViewById(R.id.tv_explain_2);
        explain2Text.setText(srp.getWording(R.string.text_description_before_latter_login_dialog));
        TextView nextText = view.findViewById(R.id.tv_next);
        nextText.setText(srp.getWording(R.string.button_next));
        TextView otherLoginText = view.findViewById(R.id.tv_other_login);
        otherLoginText.setText(srp.getWording(R.string.text_login_other_id));
        TextView dLinkText = view.findViewById(R.id.tv_d_point_link);
        dLinkText.setText(srp.getWording(R.string.before_login_dialog_d_point_link));

        // A store-supplied image takes priority over storeFlag. It is placed into the poinco
        // block, and that block is always shown in this case.
        if (srp.hasImageFile(R.drawable.login_explain)) {
            ImageView imv = view.findViewById(R.id.iv_first_info);
            imv.setImageDrawable(srp.getImageDrawable(R.drawable.login_explain));

            view.findViewById(R.id.rl_with_poinco).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_title_not_with_poinco).setVisibility(View.GONE);

        } else {
            // With no store image, storeFlag alone decides. For example, storeFlag false hides
            // rl_with_poinco and shows tv_title_not_with_poinco with the dialog title. storeFlag
            // true does the reverse.
            view.findViewById(R.id.rl_with_poinco).setVisibility(
                    storeFlag ? View.VISIBLE : View.GONE);

            TextView titleNotPoinco = view.findViewById(R.id.tv_title_not_with_poinco);
            titleNotPoinco.setVisibility(storeFlag ? View.GONE : View.VISIBLE);
            titleNotPoinco.setText(srp.getWording(R.string.title_before_login_dialog));
        }
    }

    /**
     * No arguments are set, because everything the dialog shows is read from SdkCore when the
     * content view is built.
     */
    public static BeforeLoginDialog newInstance() {

        BeforeLoginDialog blf = new BeforeLoginDialog();

        return blf;
    }

    @Override
    View createContentView() {
        // screenName must be set before the listeners fire, because each click reads it as the
        // tracking screen.
        screenName = "SDK_FirstInfo";

        View contentView = View.inflate(getActivity(), R.layout.fragment_before_login_dialog, null);
        // Without a context the inflated layout is returned with no listeners and no bound texts,
        // since StoreResourceProvider needs the context.
        if (getContext() == null) {
            return contentView;
        }
        final DataRepository storeData = SdkCore.getInstance().getStoreData();

        View ibClose = contentView.findViewById(R.id.iv_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DpointLog.logDebug(TAG5, "iv_close.onClick:");
                Tracker2.trackEvent(screenName, "ButtonTap", "Close");
                closeActivity();
            }
        });

        View btnLogin = contentView.findViewById(R.id.fl_btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DpointLog.logDebug(TAG5, "btn_login.onClick:");
                Tracker2.trackEvent(screenName, "ButtonTap", "Next");
                dismiss();
                // LoginIdMode.getDefault is used here. The other-ID button passes FORCE_OTHER_ID
                // instead.
                showLoginDialog(LoginIdMode.getDefault());
            }
        });

        // While the store is active, the other-ID entry is hidden, so the default login mode is
        // the only path forward.
        if (storeData.isStoreActive()) {
            contentView.findViewById(R.id.fl_another_id_login).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.fl_another_id_login).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DpointLog.logDebug(TAG5, "ll_another_id_login.onClick:");
                            Tracker2.trackEvent(screenName, "ButtonTap", "LoginWithAnotherAccount");
                            dismiss();
                            showLoginDialog(LoginIdMode.FORCE_OTHER_ID);
                        }
                    });
        }

        TextView dPointLink = contentView.findViewById(R.id.tv_d_point_link);
        dPointLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DpointLog.logDebug(TAG5, "ll_d_point_link.onClick:");
                Tracker2.trackEvent(screenName, "ButtonTap", "FAQ");
                openFaq();
            }
        });
        // OR-ing the underline flag keeps the paint flags already set on the view and only adds
        // the underline.
        dPointLink.setPaintFlags(dPointLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // StoreResourceProvider is built from the same storeData captured above, so the texts and
        // the other-ID visibility reflect one snapshot of the store.
        StoreResourceProvider srp = new  StoreResourceProvider(storeData, getContext());
        boolean storeFlag = storeData.isStoreFlagSet();
        bindContent(contentView, srp, storeFlag);

        return contentView;
    }

    /**
     * Chooses the next dialog and passes mode through to it. If the fragment is no longer attached
     * to a manager, nothing is shown and this dialog is already dismissed.
     */
    private void showLoginDialog(LoginIdMode mode) {
        DialogFragment dialog;
        String tag;
        if (getFragmentManager() == null) {
            return;
        }
        // isSecondNoticeShown becomes true when TosDialog.onAgreed runs. After that the terms step
        // is skipped, and identification opens with the default finish action and error message
        // type.
        if (SdkCore.getInstance().getStoreData().isSecondNoticeShown()) {
            dialog = IdentificationDialog.newInstance(
                    mode,
                    FinishAction.getDefault(),
                    ErrorMessageType.getDefault());
            tag = "TAG_LOGIN_DIALOG";
        } else {
            dialog = TosDialog.newInstance(mode);
            tag = "TAG_TOS_DIALOG";
        }
        dialog.show(getFragmentManager(), tag);
    }

    /**
     * The FAQ link opens the store's d POINT index URL in an external browser, with this fragment
     * passed to the launcher.
     */
    private void openFaq() {
        DataRepository storeData = SdkCore.getInstance().getStoreData();
        new ExternalBrowserLauncher(storeData.getDpointIndexUrl(), this).start();
    }

}
