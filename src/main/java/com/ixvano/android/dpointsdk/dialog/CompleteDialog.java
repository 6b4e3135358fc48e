/*
 * Dialog shown when card setting is complete. createContentView inflates its layout, hides the
 * fl_felica_setting frame, shows the bottom margin view and wires the close and show-card buttons.
 * Both buttons record a tap event under the screen name "SDK_Welcome" and then call closeActivity,
 * which shows the card and finishes the host activity.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * Custom dialog displayed when the card setting is complete
 *
 */
public class CompleteDialog extends CustomViewDialog {
    private static final String TAG = "n";

    /**
     * Factory method for creating the card setting complete dialog
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static CompleteDialog create() {
        return new CompleteDialog();
    }

    @Override
    View createContentView() {
        // The screen name is assigned here, before the click handlers and the base class's resume
        // tracking read it.
        screenName = "SDK_Welcome";

        View view = View.inflate(getActivity(), R.layout.fragment_card_setting_complete_dialog, null);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_felica_setting);

        LinearLayout buttonShowCard = (LinearLayout) view.findViewById(R.id.ll_button_show_card);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonShowCard.getLayoutParams();

        View mView = view.findViewById(R.id.view_bottom_margin);
        mView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        buttonShowCard.setLayoutParams(params);

        view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "ib_close.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "Close");
                closeActivity();
            }
        });

        // Behaves the same as the close button; only the tracked label differs.
        buttonShowCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "button_show_card.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "ShowPointCard");
                closeActivity();
            }
        });

        return view;
    }

    @Override
    void closeActivity() {
        // Without an attached activity the card is not shown and nothing is finished.
        if (null != getActivity()) {
            SdkCore.getInstance().showCard(getActivity(), false);
            getActivity().finish();
        }
    }
}
