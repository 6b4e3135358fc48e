package com.ixvano.android.dpointsdk.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.broadcast.ReceiverRegistry;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.PointDisplayState;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.dialog.StatusDialogFactory;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.service.BroadcastIntentSender;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.tracking.ScreenNames;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.view.CampaignBannerAdapter;
import com.ixvano.android.dpointsdk.view.CardBackgroundView;
import com.ixvano.android.dpointsdk.view.CardTopView;
import com.ixvano.android.dpointsdk.view.CardView;
import com.ixvano.android.dpointsdk.view.EdgeItemDecoration;
import com.ixvano.android.dpointsdk.view.GifMovieView;
import com.ixvano.android.dpointsdk.view.ScreenBrightnessTimer;
import com.ixvano.android.dpointsdk.view.barcode.CardBarcodeRenderer;
import com.ixvano.android.dpointsdk.view.card.CardTopCallbacks;
import com.ixvano.android.dpointsdk.view.card.InfoItemProvider;

/**
 * A fragment containing a barcode on a card like background.
 *
 */
public class CardFragment extends BaseFragment {
    /**
     * Used for logging.
     */
    private static final String TAG = "d";
    /**
     * The argument key for the integer passed to the brightness timer.
     */
    private static final String ARG_INDEX = TAG + "_001";
    /**
     * A key for storing / restoring this objects state.
     */
    private static final String KEY_STATE = TAG + "_002";
    /**
     * The tag for finding and storing dialog fragments.
     */
    @SuppressWarnings("WeakerAccess")
    private static final String DIALOG_TAG = TAG + "_003";
    /**
     * The card top view display.
     */
    private CardTopView topView;

    /**
     * Used for controlling the top view state.
     */
    private CardTopCallbacks topCallbacks;
    /**
     * The gif movie view.
     */
    @Nullable
    private GifMovieView gifView;
    /**
     * The view for the entire card.
     */
    private CardView cardView;

    /**
     * The view touch handler for this instance.
     */
    private ScreenBrightnessTimer flickHandler;
    /**
     * The frame showing the card contents.
     */
    @Nullable
    private LinearLayout infoArea;
    /**
     * The drawer for holding the card contents.
     */
    @Nullable
    private CardBackgroundView background;

    /**
     * The list of customer information to show.
     */
    @Nullable //this is null until the view is created
    private RecyclerView infoList;

    /**
     * Listener to ensure view heights are set before laying out and scrolling a recycler view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Provides scrolling and snapping for the info list.
     */
    @Nullable //this is null until the info list is set up
    private LinearSnapHelper snapHelper;
    /**
     * Represents the status of errors relating to having cards. Will store the result of calling
     * getValue of the UpdateResult enumeration.
     *
     * If this value is null, there are no errors to report.
     */
    @Nullable
    private Integer errorCode;

    /**
     * A broadcast intent that was received while the view could not handle it.
     */
    @Nullable
    private Intent pendingIntent;

    /**
     * True when this card's view is fully loaded.
     */
    private boolean viewReady;

    /**
     * Indicates whether this card has been paused at least once.
     */
    private boolean paused;

    /**
     * Handles all logic in dpoint when a broadcast message of point information is received.
     */
    private final BroadcastReceiver pointInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DpointLog.logStart(TAG, ".BroadcastReceiver.onReceive:");

            // An update that comes in while the fragment is paused or not yet laid out is kept,
            // and only the latest intent is retained; onResume or markViewReady replays it.
            if (isResumed() && infoList != null && infoList.getAdapter() != null && viewReady) {
                handlePointUpdate(intent);
                DpointLog.logEnd(TAG, ".BroadcastReceiver.onReceive:");
            } else {
                DpointLog.debug(TAG, ".BroadcastReceiver.onReceive: !isResumed()");
                // keep the update until the view is resumed and ready.
                pendingIntent = intent;
            }
        }
    };

    /**
     * Accessor to create instances of this object.
     *
     * @param index Id of index.
     * @return A new CardFragment.
     */
    public static CardFragment newInstance(final int index) {
        final CardFragment fragment = new CardFragment();

        final Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Handles changes to membership status and information from the PointInfoDownloadService (which
     * actually updates point info) during a broadcast intent message.
     * @param intent The intent to handle.
     */
    private void handlePointUpdate(final Intent intent) {
        if (intent == null) {
            return;
        }
        final UpdateResult result = UpdateResult.fromValue(
                intent.getIntExtra(BroadcastIntentSender.EXTRA_ID,
                        UpdateResult.getDefault().getValue()));

        switch (result) {
            case FAILED_AT_AUTH:
            case CHANGED_TO_NO_MEMBER:
            case CHANGED_TO_BUSINESS:
            case CLUB_NUMBER_CHANGED:
                // Only the first error is recorded: a second error broadcast neither adds another
                // error banner nor overwrites errorCode.
                if (errorCode == null) {
                    showFirstInfoItem();
                    errorCode = result.getValue();
                }
                break;
            case CARD_NUMBER_CHANGED:
                //need to update card
                setBarcode();
                break;
            case CHANGED_TO_REGISTERED:
                //show dialog
                showStatusDialog();
                break;
            default:
                // Any other result clears an error that is being shown, and removes the error
                // banner.
                if (errorCode != null) {
                    refreshInfoList();
                    errorCode = null;
                }
        }

        if (topView != null) {
            topView.refreshState(result, null);
        }
        topCallbacks.onUpdateResult(result);

        if (intent.getBooleanExtra(BroadcastIntentSender.EXTRA_FLAG, false)) {
            // The extra flag reloads the animation, which assumes setBarcode has already assigned
            // gifView.
            gifView.loadFromSettings();
        }
    }

    /**
     * Shows or hides the information area. A reversable transaction.
     * @param show Pass true to show it, or hide it otherwise.
     */
    private void animateInfoArea(final boolean show) {
        if (show) {
            infoArea.setVisibility(View.VISIBLE);
        }

        final float yFrom;
        final float yTo;

        // When showing, the background slides from half the area's height up to 0; for example a
        // 400px area starts at 200px. Hiding runs the same path in reverse.
        yFrom = show ? infoArea.getHeight() / 2F : 0;
        yTo = show ? 0 : infoArea.getHeight() / 2F;

        final ObjectAnimator translate = ObjectAnimator.ofFloat(background, "translationY", yFrom, yTo);
        translate.setDuration(200);

        final float alphaFrom;
        final float alphaTo;

        alphaFrom = show ? 0F : 1F;
        alphaTo = show ? 1F : 0F;

        final ObjectAnimator alpha = ObjectAnimator.ofFloat(infoArea, "alpha", alphaFrom, alphaTo);
        alpha.setDuration(200);


        final AnimatorSet set = new AnimatorSet();

        set.play(translate).with(alpha);
        set.start();

        // The view is set INVISIBLE straight after the animator starts, not when it finishes, and
        // it keeps its layout space.
        if (!show) {
            infoArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests new point information from our services (usually carried over pointInfoReceiver)
     */
    private void downloadPointInfo() {
        if (getContext() == null) {
            return;
        }
        // only refresh once this fragment has been paused before.
        if (!paused) {
            //do nothing
            return;
        }
        if (isLoadingShown()) {
            //do nothing
            return;
        }

        getContext().startService(new Intent(getContext(), PointInfoDownloadService.class));
    }

    /**
     * Removes and resets error information in the info list area.
     */
    private void refreshInfoList() {
        if (infoList == null || infoList.getLayoutManager() == null
                || infoList.getAdapter() == null) {
            DpointLog.logDebug(TAG, "mRecyclerView is null");
            return;
        }
        ((CampaignBannerAdapter)infoList.getAdapter()).removePointErrorBanner();
    }

    /**
     * Enables the barcode animation.
     */
    private void startGif() {
        if (gifView != null) {
            gifView.stopAnimation();
        }
    }

    /**
     * Initializes and renders barcode.
     * The size of the barcode is shut according to the screen size.
     */
    private void setBarcode() {
        final String tag = ".setBarcode:";
        DpointLog.logStart(TAG, tag);

        final Activity activity = getActivity();
        if (activity == null) {
            DpointLog.logEndError(TAG, "setBarcode() null error");
            return;
        }

        if (getView() == null) {
            DpointLog.logEndError(TAG, "setBarcode() null error");
            return;
        }

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);

        final CardBarcodeRenderer renderer = new CardBarcodeRenderer();
        final ImageView barcodeImage = getView().findViewById(R.id.iv_barcode);
        // If the barcode or the animation view cannot be set up, the card is closed instead of
        // being left half drawn.
        if (renderer.setBarcodeImage(getContext(), barcodeImage)) {
            renderer.setTextImage(getView().findViewById(R.id.iv_cardNumber), (int) getResources()
                    .getDimension(R.dimen.barcode_number_text_size));

            gifView = getView().findViewById(R.id.card_fragment_gif_animation);
            if (gifView != null) {
                gifView.loadFromSettings();
            } else {
                closeCard();
                DpointLog.logEndError(TAG, tag + " gif animation is null");
            }
        } else {
            closeCard();
            DpointLog.logEndError(TAG, tag + " barcode is null");
        }

        DpointLog.logEnd(TAG, tag);
    }

    /**
     * Loads info from the PointInfo provider in the info area.
     */
    private void setupInfoList() {
        if (getContext() == null) {
            return;
        }

        infoList.setHasFixedSize(true);

        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        infoList.setLayoutManager(layoutManager);

        final int measureMode = View.MeasureSpec.UNSPECIFIED;
        // Both measure specs are UNSPECIFIED; the edge size below is worked out from getWidth,
        // which is set by the layout pass that triggered this call.
        cardView.measure(measureMode, measureMode);

        // The edge inset centres one banner: for example a 1080px card and 600px banner give 540 -
        // 300 = 240px.
        final int edgeSize = cardView.getWidth() / 2
                - getResources().getDimensionPixelOffset(R.dimen.campaign_item_width) / 2;
        infoList.addItemDecoration(new EdgeItemDecoration(getContext(), edgeSize));

        final InfoItemProvider infoItemProvider = new InfoItemProvider(this);

        final CampaignBannerAdapter adapter = new CampaignBannerAdapter(infoItemProvider);

        // A top view that starts out INVALID adds the error banner up front and records
        // CLUB_NUMBER_CHANGED, so a later error broadcast does not add a second one.
        if (topView.getCurrentState() == PointDisplayState.INVALID) {
            adapter.addPointErrorBanner(0, false);
            errorCode = UpdateResult.CLUB_NUMBER_CHANGED.getValue();
        }

        infoList.setAdapter(adapter);

        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(infoList);

        // INVISIBLE keeps the area's space for the show animation; GONE removes it when there are
        // no banners.
        infoArea.setVisibility(adapter.hasBanners() ? View.INVISIBLE : View.GONE);//to make the area not visible but take space.
    }

    /**
     * Shows the status dialog for a change to a registered member.
     */
    private void showStatusDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        final FragmentManager manager = getFragmentManager();

        // A dialog already on screen under DIALOG_TAG stops a second one from stacking.
        if (manager.findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }

        final MessageDialog dialog = StatusDialogFactory.create(getContext());
        dialog.setTargetFragment(this, 0);

        dialog.show(getFragmentManager(), DIALOG_TAG);
    }

    /**
     * Shows the point error information at the front of the list.
     */
    private void showFirstInfoItem() {
        if (infoList == null || infoList.getLayoutManager() == null
                || infoList.getAdapter() == null) {
            DpointLog.logDebug(TAG, "mRecyclerView is null");
            return;
        }
        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) infoList.getLayoutManager();

        final int previousSize = infoList.getAdapter().getItemCount();
        final int paramPos;
        // An empty list shows the area first; otherwise the banner goes in at the item currently
        // snapped to the centre.
        if (previousSize == 0) {
            animateInfoArea(true);
            paramPos = 0;
        } else {
            final View view = snapHelper.findSnapView(layoutManager);
            paramPos = view != null ? infoList.getChildAdapterPosition(view) : 0;
        }

        ((CampaignBannerAdapter) infoList.getAdapter()).addPointErrorBanner(paramPos, true);

        // The list scrolls only when the banner went in at position 0, so that it can be seen.
        if (paramPos == 0) {
            layoutManager.scrollToPosition(paramPos);
        }
    }

    /**
     * Pauses the barcode animation while the view is not visible.
     */
    private void stopGif() {
        if (gifView != null) {
            gifView.scheduleFrameSkip();
        }
    }

    /**
     * Use to refresh the recorded time on top view.
     * @param isQRReader referring to a qr read or read from upper view
     */
    public void updateTopView(final boolean isQRReader) {
        topView.refreshState(null, isQRReader);
    }

    /**
     * Hides the card.
     */
    public void closeCard() {
        if (getActivity() == null) {
            DpointLog.logEndError(TAG, "can't get Activity");
            return;
        }
        background.hideCard();
    }

    /**
     * Hides the card information area for the user.
     */
    public void hideInfoArea() {
        if (infoArea != null) {
            animateInfoArea(false);
        }
    }

    /**
     * When a 'loading' fragment is shown, we need to know about it in order to prevent some
     * actions while data is being loaded or handled.
     *
     * @return True if the loading fragment is showing. False otherwise.
     */
    public boolean isLoadingShown() {
        if (!(getActivity() instanceof CardActivity)) {
            return false;
        }

        return ((CardActivity) getActivity()).getLoadingFragment() != null;
    }

    /**
     * Marks this view as ready for use and handles any pending update.
     */
    public void markViewReady() {
        viewReady = true;
        if (pendingIntent != null) {
            handlePointUpdate(pendingIntent);
            pendingIntent = null;
        }
        // The pending update is handled before the top view is marked ready.
        topView.markReady();
    }

    /**
     * Asks the parent card activity to show its loading state.
     */
    public void notifyCardActivity() {
        if (!(getActivity() instanceof CardActivity)) {
            return;
        }

        ((CardActivity)getActivity()).showLoading();
    }

    /**
     * Should be called when view sizes or position change in order to update any item decorations
     * for margins.
     */
    public void invalidateInfoDecorations() {
        if (infoList == null) {
            return;
        }
        infoList.invalidateItemDecorations();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        DpointLog.logStart(TAG, ".onCreateView:");
        screenName = ScreenNames.getPointCardScreenName();

        final View view = inflater.inflate(R.layout.fragment_card, container, false);

        cardView = view.findViewById(R.id.card_fragment_root);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the barcode and list setup run only on
                // the first layout pass, once sizes are known.
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

                setBarcode();
                setupInfoList();
                background.showCard(CardFragment.this, infoArea);
            }
        };
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        final DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null && getActivity().getWindowManager() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        cardView.setScaledDensity(dm.scaledDensity);

        // The index argument is the brightness keep time in seconds, with 300 when no arguments
        // are given.
        final int intervalMillis = getArguments() != null ? getArguments().getInt(ARG_INDEX)
                : 300;
        flickHandler = new ScreenBrightnessTimer(this, intervalMillis);

        // prevent screenshots of the card
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        final CardView.CardViewListener cardViewListener = new CardView.CardViewListener() {
            @Override
            public void onTouchUp() {
                flickHandler.markExpired();
            }

            @Override
            public boolean isInterceptable() {
                return flickHandler.restart();
            }

            @Override
            public void onSwipeDismiss() {
                Tracker2.trackEvent("SDK_PointCard", "Flick", "Close");
                closeCard();
            }
        };
        cardView.setOnCardViewListener(cardViewListener);

        topView = view.findViewById(R.id.card_fragment_top_view);
        topCallbacks = new CardTopCallbacks(this);
        topView.setCallbacks(topCallbacks);

        // Registration is skipped when no registrar is available, and any broadcast sent before
        // this point never reaches this fragment.
        final ReceiverRegistry registry = SdkCore.getInstance() != null
                ? SdkCore.getInstance().getBroadcastRegistrar() : null;
        if (registry != null) {
            registry.registerReceiver(pointInfoReceiver,
                    new IntentFilter("com.ixvano.android.dpointsdk.action.pointInfoUpdate"));
        }

        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only key release is handled, so a single back press closes the card once and not
                // on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Tracker2.trackEvent("SDK_PointCard", "BackKey", "Close");
                    closeCard();
                    return true;
                }
                return false;
            }
        });

        background = cardView.findViewById(R.id.card_fragment_top_frame);
        infoArea = view.findViewById(R.id.card_fragment_info_area);
        infoList = view.findViewById(R.id.card_fragment_info_list);

        DpointLog.logEnd(TAG, ".onCreateView:");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DpointLog.logStart(TAG, ".onDestroy:");
        // Unregistering happens in onDestroy, not onPause, so broadcasts that arrive while paused
        // are still caught and kept as pendingIntent.
        final ReceiverRegistry registry = SdkCore.getInstance() != null
                ? SdkCore.getInstance().getBroadcastRegistrar() : null;
        if (registry != null) {
            registry.unregisterReceiver(pointInfoReceiver);
        }

        DpointLog.logEnd(TAG, ".onDestroy:");
    }

    @Override
    public void onPause() {
        DpointLog.logStart(TAG, ".onPause:");
        flickHandler.stop();

        stopGif();
        topView.pauseRefresh();
        // Set before super.onPause so that the next onResume is allowed to request a download.
        paused = true;
        super.onPause();
        DpointLog.logEnd(TAG, ".onPause:");
    }

    @Override
    public void onResume() {
        super.onResume();
        DpointLog.logStart(TAG, ".onResume:");
        if(!TextUtils.isEmpty(screenName)) {
            Tracker2.trackScreen(screenName);
        }

        flickHandler.start();
        startGif();

        // A kept update is replayed only when the list is ready; otherwise the countdown is
        // refreshed and a download may start.
        if (pendingIntent != null && infoList != null && infoList.getAdapter() != null && viewReady) {
            handlePointUpdate(pendingIntent);
            pendingIntent = null;
        } else {
            topView.refreshCountdown();
            //if we are already running through a load, we should not download.
            downloadPointInfo();
        }

        DpointLog.logEnd(TAG, ".onResume:");
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (errorCode != null) {
            DpointLog.logDebug(TAG, ".onSaveInstanceState:");
            // Only an error state is saved, as its UpdateResult value; when there is no error
            // nothing is written.
            outState.putInt(KEY_STATE, errorCode);
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        //determine if there was a status change while we were restoring ourselves.
        final int value = savedInstanceState.getInt(KEY_STATE,
                UpdateResult.getDefault().getValue());

        // The default value means either nothing was saved or no error was saved, so there is
        // nothing to restore.
        if (value == UpdateResult.getDefault().getValue()) {
            return;
        }

        DpointLog.logDebug(TAG, "restore async result");
        //we need to update our display with an error message / alert dialog
        pendingIntent = new Intent();
        pendingIntent.putExtra(BroadcastIntentSender.EXTRA_ID, value);
    }
}
