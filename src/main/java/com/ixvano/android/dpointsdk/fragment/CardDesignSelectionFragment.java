package com.ixvano.android.dpointsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.activity.controller.StateView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.cardselect.CardDesignAdapter;
import com.ixvano.android.dpointsdk.cardselect.holder.CardDesignViewHolder;
import com.ixvano.android.dpointsdk.cardselect.model.CardDesignItem;
import com.ixvano.android.dpointsdk.cardselect.model.ListItem;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.dialog.DialogFactory;
import com.ixvano.android.dpointsdk.dialog.ErrorDialogFactory;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DesignBanners;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;
import com.ixvano.android.dpointsdk.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller for card design set up and selection.
 *
 */
public class CardDesignSelectionFragment extends BaseFragment {
    /**
     * Used for logging.
     */
    private static final String TAG = "c";
    /**
     * The adapter providing the list of designs.
     */
    @Nullable
    private CardDesignAdapter adapter;

    /**
     * Provides a means for displaying status while updating a card design during contract changes.
     */
    @Nullable
    private LoadingView loadingView;

    /**
     * This card design selection callback.
     */
    private final CardDesignViewHolder.OnCardSelectListener listener =
            new CardDesignViewHolder.OnCardSelectListener() {
        @Override
        public void onCardSelected(final CardDesignItem cardDesignItem) {
            // Tapping the design that is already selected does nothing, so no tracking event or
            // dialog fires twice.
            if (!cardDesignItem.isSelected()) { //if not the selected item
                onCardDesignClick(cardDesignItem);
            }
        }
    };

    /**
     * Creates a new card selection fragment.
     */
    public CardDesignSelectionFragment() { }

    /**
     * Finds the group data matching the given design. No group data is looked up, so this
     * always returns null.
     * @param item The item to search for.
     * @return The data related to the item.
     */
    @Nullable
    private BaseCardDesignGroupData findDesignData(final CardDesignItem item) {
        return null;
    }

    /**
     * Starts the contract update activity.
     *
     * @param designData     The data used to update the card.
     * @param localImagePath The path to the card.
     */
    private void startContract(final BaseCardDesignGroupData designData,
                               final String localImagePath) {
        if (!(getActivity() instanceof CardDesignSelectActivity)) {
            return;
        }

        // The loading view is shown only when the activity reports that it accepted the design
        // list.
        if (((CardDesignSelectActivity)getActivity())
                .showDesignList((ArrayList)designData.getContractParameter()
                        , localImagePath, designData.getContractUrl())) {
            setLoading(true);
        }
    }

    /**
     * Configures and shows an error dialog.
     * @param errorDialogType The type of error that occurred.
     */
    private void showError(final ErrorDialogType errorDialogType) {
        if (getContext() == null) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }
        // Only CARD_DESIGN_INVALID_ERROR gets its own message; every other error type uses the
        // contract change message.
        ErrorDialogFactory
                .create(getContext(), errorDialogType, ErrorDialogType.CARD_DESIGN_INVALID_ERROR
                        == errorDialogType ? R.string.error_id_card_design_invalid
                        : R.string.error_id_card_design_contract_change)
                .show(getFragmentManager(), "l");
        // The stored error is cleared once the dialog has been shown, so it will not show again on
        // the next view creation.
        SdkCore.getInstance().newCardProvider().clearCardDesignError();
    }

    /**
     * Tracks which design is selected for use.
     *
     * @param card The selected card.
     */
    private void onCardDesignClick(final CardDesignItem card) {
        final String tag = TAG + ".onCardDesignClick:" + card.getTitle();
        DpointLog.logDebug(TAG, tag);

        if (getActivity() instanceof StateView) {
            // A StateView activity that reports ready makes the click return early, before any
            // tracking or selection happens.
            if (((StateView) getActivity()).isReady()) {
                return;
            }
        }

        if (getActivity() instanceof CardDesignSelectActivity) {
            ((CardDesignSelectActivity)getActivity()).onCardDesignSelected();
        }

        Tracker2.trackCustomEvent("SDK_CardDesignSetting", "ClickCard",
                "StoreDesign",
                null, TrackerEvents.cardDesignEvent(card.getId()));

        final BaseCardDesignGroupData data = findDesignData(card);
        final String localImagePath = card.getFilePath();

        // Because findDesignData always returns null, the contract branch is never reached and
        // every click goes through refreshCards and showDialog.
        if (data != null) {
            startContract(data, localImagePath);
        } else {
            refreshCards(localImagePath);
            showDialog();
        }
    }

    /**
     * Tells the SDK to use the given file path as the background card.
     * @param localImagePath The path to the background design.
     */
    public void refreshCards(@Nullable final String localImagePath) {
        SdkCore.getInstance().newCardProvider().setCardDesignPath(localImagePath);
        TrackerEvents.sendStoreDesign();
        //update list
        final DesignBanners banners = new DesignBanners(SdkCore.getInstance().newCardProvider());
        List<ListItem> items = banners.buildListItems();
        // A null list is replaced by an empty one so the adapter is never handed null.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Controls the visibility of the progress view during card swatch selection.
     * @param loading Pass true To set this view to loading state.
     */
    public void setLoading(final boolean loading) {
        if (loadingView == null) {
            return;
        }
        if (loading) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
        // Visibility is set in addition to show or hide, so a hidden view takes no layout space
        // (GONE, not INVISIBLE).
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the designs currently shown in the list as seen.
     */
    public void saveCardDesigns() {
        if (getContext() == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        final DesignBanners banners = new DesignBanners(SdkCore.getInstance().newCardProvider());
        // Runs from onDestroyView, so the items the user had in front of them are recorded as seen
        // when the screen goes away.
        banners.markDesignsSeen(getContext(), adapter.getItems());
    }

    /**
     * Shows a dialog after a design has been set.
     */
    public void showDialog() {
        if (getContext() == null) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }

        final MessageDialog messageDialog = DialogFactory.create(getContext());
        messageDialog.setTargetFragment(this, 0);
        messageDialog.show(getFragmentManager(), messageDialog.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        DpointLog.logDebug(TAG, TAG + ".onCreateView:");

        final View view = inflater
                .inflate(R.layout.fragment_card_design_selection, container, false);

        final Context context = getContext();
        if (context == null) {
            // With no context the inflated view is returned unpopulated and adapter stays null, so
            // the later adapter calls quietly do nothing.
            return view;
        }

        final RecyclerView recyclerView = view.findViewById(R.id.rv_card_design_list);
        loadingView = view.findViewById(R.id.design_setting_progress_view);

        final DesignBanners banners = new DesignBanners(SdkCore.getInstance().newCardProvider());
        List<ListItem> items = banners.buildListItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new CardDesignAdapter(context, recyclerView, items, listener);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This must run before super.onDestroyView, while the adapter items are still available.
        saveCardDesigns();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker2.trackScreen("SDK_CardDesignSetting");
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ErrorDialogType errorDialogType =
                SdkCore.getInstance().newCardProvider().getCardDesignError();
        // A stored design error is shown once the view exists, because the dialog needs the
        // fragment manager.
        if (errorDialogType != null) {
            showError(errorDialogType);
        }
    }
}
