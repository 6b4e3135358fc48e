/*
 * Runs the SDK's initialisation state machine and holds the settings, a weak application context,
 * the analytics reporter and a point-limit notifier. initialize moves UNPREPARED to PREPARING,
 * registers initializeReceiver, sends tracking tags and starts InitializeService. The service's
 * INITIALIZE_FINISHED broadcast then sets READY or LOCK_OUT and calls the listener, and
 * ANIM_DOWNLOADED unregisters the receiver. Most data getters and both card screens throw
 * UnsupportedOperationException unless the state is READY. clearAllInfo and finalizeContext return
 * the state to UNPREPARED, and preparingCard blocks a second card-screen launch until resume or
 * resetPreparingCard clears it.
 */
package com.ixvano.android.dpointsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.AppSettingData;
import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;
import com.ixvano.android.dpointsdk.SdkContextInterface.InitializeListener;
import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.constants.DataRequest;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.constants.WorkerResult;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.model.AppLauncher;
import com.ixvano.android.dpointsdk.model.DpointIds;
import com.ixvano.android.dpointsdk.model.UserStatus;
import com.ixvano.android.dpointsdk.service.BroadcastIntentSender;
import com.ixvano.android.dpointsdk.service.InitializeService;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.PointLimitState;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.tracking.TrackingLabels;

import java.lang.ref.WeakReference;

/**
 * SDKのコード類の実装用。
 */
public class SdkCore {

    /**
     * Set by every constructor call, so it refers to the most recently built core; null until one
     * is built.
     */
    private static SdkCore instance;
    /**
     * Resolves to the simple name of InitState, which is used as the log tag throughout.
     */
    private static final String tag = InitState.class.getSimpleName();
    /**
     * Moves to PREPARING in initialize, then to READY or LOCK_OUT in handleInitializeResult;
     * clearAllInfo and finalizeContext put it back to UNPREPARED.
     */
    private InitState state = InitState.UNPREPARED;
    /**
     * Weak so that a listener such as an activity is not retained; the result handler logs instead
     * of calling back when the listener has been collected.
     */
    private WeakReference<InitializeListener> initializeListenerRef;
    /**
     * Becomes true only after the init service starts, and false when unregisterReceiver runs with
     * a live context, so that method unregisters at most once.
     */
    private boolean receiverRegistered;
    private ReceiverRegistry broadcastRegistrar;
    private final WeakReference<Context> contextRef;
    private final AppSettingData settings;

    /**
     * Guards showDpointCard and showCardDesignSelect against a second launch; it stays true until
     * resume or resetPreparingCard.
     */
    private boolean preparingCard;
    private final AnalyticsReporter analyticsReporter;
    private final PointLimitState notifier;

    /**
     * Keeps the application context rather than the given one, so an activity passed here is not
     * retained; also sets the global DpointLog level from the settings.
     */
    public SdkCore(Context context, AppSettingData setting) {
        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
        this.settings = setting;
        instance = this;
        broadcastRegistrar = new ReceiverRegistry(context);
        this.analyticsReporter = new AnalyticsReporter(context, setting.getTracker(), setting.getTrackingId(context));
        this.notifier = new PointLimitState(this);
        DpointLog.setLevel(setting.getLogLevel());
    }

    /**
     * Reads the stored card number, or its default, maps it to a RegistrationState, and then maps
     * that to the public CardStatus.
     */
    private CardStatus queryCardStatus() {
        return RegistrationState.toCardStatus(RegistrationState.fromValue(newCardProvider().getCardNumberOrDefault()));
    }

    public static SdkCore getInstance() {
        return instance;
    }

    private InitializeListener getInitializeListener() {
        if (null == this.initializeListenerRef) {
            return null;
        }
        return this.initializeListenerRef.get();
    }

    private boolean isReady() {
        return this.isState(InitState.READY);
    }

    public void resume() {
        this.preparingCard = false;
    }

    /**
     * 登録済みの初期化レシーバを解除する。
     */
    private void unregisterReceiver() {
        if (!this.receiverRegistered) {
            return;
        }
        final Context context = this.getContext();
        if (null != context) {
            this.receiverRegistered = false;
            this.broadcastRegistrar.unregisterReceiver(this.initializeReceiver);
        }
    }


    /**
     * 初期化の発火。
     *
     * @return 初期化の開始の可否
     */
    public boolean initialize(InitializeListener callback) {
        final Context context = this.getContext();
        // Any other state, including PREPARING, READY and LOCK_OUT, makes this return false with
        // no side effects, so a LOCK_OUT core must be cleared first.
        if (isState(InitState.UNPREPARED) && null != context) {
            // Store id, store token and local store file URL must all be non-empty; otherwise the
            // state stays UNPREPARED, so the call can be retried.
            if (TextUtils.isEmpty(this.settings.getStoreId()) ||
                    TextUtils.isEmpty(this.settings.getStoreToken()) ||
                    TextUtils.isEmpty(this.settings.getStoreFileLocalUrl(context))) {
                DpointLog.logWarn(tag, "initialize param error");
                return false;
            }

            // The state changes before the receiver and service start, so a second initialize call
            // during this run is rejected.
            this.state = InitState.PREPARING;

            this.initializeListenerRef = new WeakReference<InitializeListener>(callback);
            // One receiver handles both the finish result and the later animation-download notice.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED");
            filter.addAction("com.ixvano.android.dpointsdk.action.ANIM_DOWNLOADED");


            // Registered before the service starts, so a receiver is already listening when the
            // finish broadcast arrives.
            this.broadcastRegistrar.registerReceiver(this.initializeReceiver, filter);
            // tracking tag
            TrackerEvents.sdkEvent(this.settings.getStoreId());
            TrackerEvents.sendFullState();
            TrackerEvents.sendDeviceInfo();
            attachListener(callback);
            startInitializeService(context);

            return true;
        }
        return false;
    }

    /**
     * Deletes all stored data through a fresh repository and returns the state to UNPREPARED so
     * initialize can run again; the receiver and preparingCard are left as they are.
     */
    public boolean clearAllInfo() {
        this.newCardProvider().clearAllData();
        this.state = InitState.UNPREPARED;
        return true;
    }

    /**
     * Allowed only when READY; any other state throws UnsupportedOperationException.
     */
    public boolean clearCardInfo() {
        if (isReady()) {

            this.newCardProvider().clearCardData();
            return true;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private void attachListener(InitializeListener callback) {
        //nop
    }

    /**
     * 登録delegate
     *
     * @return 実URL
     */
    public String getRealCardRegistrationUrl(Context context) {
        return this.settings.getUrlRegistrationForRealCardUrl(context);
    }

    public String getUserRegistrationUrl(Context context) {
        return this.settings.getUserRegistrationUrl(context);
    }


    public void resetPreparingCard() {
        this.preparingCard = false;
    }

    /**
     * 完了時にundo
     */
    public void finalizeContext() {
        // Clears the registrar's receivers and then drops it, leaving the state UNPREPARED;
        // getBroadcastRegistrar returns null afterwards.
        this.broadcastRegistrar.clearAll();
        this.state = InitState.UNPREPARED;
        this.broadcastRegistrar = null;
    }


    /*
    ここからインスタンスに対する参照系類
     */
    public String getAnimPassword() {
        return this.settings.getAnimZipPassword();
    }

    /**
     * Returns null once the application context behind the weak reference has been collected.
     */
    public Context getContext() {
        if (null == this.contextRef) {
            return null;
        }
        return this.contextRef.get();
    }

    public ReceiverRegistry getBroadcastRegistrar() {
        return this.broadcastRegistrar;
    }

    /**
     * Precondition: the state is READY; otherwise it throws UnsupportedOperationException.
     */
    public int getCardDesignNum() {
        if (isReady()) {
            return 0;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public String getCardDesignCode() {
        return this.newCardProvider().getCardDesignPath();
    }

    public Drawable getCardIcon() {
        final Context context = getContext();
        if (isReady() && null != context) {

            return null;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Requires READY plus the repository's permission for GET_CARD_STATUS; failing either throws
     * UnsupportedOperationException.
     */
    public CardStatus getCardStatus() {
        if (!(isReady() && isPermitted(DataRequest.GET_CARD_STATUS))) {
            throw new UnsupportedOperationException();
        }
        return this.queryCardStatus();
    }

    /**
     * Builds a new DataRepository on each call and returns null when the context is gone.
     */
    public DataRepository newCardProvider() {
        Context context = this.getContext();
        if (null == context) {
            return null;
        }
        return new DataRepository(context);
    }

    /**
     * Follows the same READY-plus-permission rule as getCardStatus; the value returned is the
     * repository's card token.
     */
    public String getDpointCardNumber() {
        if (!(isReady() && isPermitted(DataRequest.GET_DPOINT_CARD_NUMBER))) {
            throw new UnsupportedOperationException();
        }
        return this.newCardProvider().getCardToken();
    }

    /**
     * Follows the same rule with the GET_DPOINT_CLUB_NUMBER permission; the value comes from the
     * repository's card label.
     */
    public String getDpointClubNumber() {
        if (!(isReady() && isPermitted(DataRequest.GET_DPOINT_CLUB_NUMBER))) {
            throw new UnsupportedOperationException();

        }
        return this.newCardProvider().getCardLabel();
    }

    /* ここまで */

    public UserStatus getUserStatus() {
        return this.newCardProvider().getPrefsHolder();
    }

    /**
     * Resolves the banner text from a string resource id held in the settings; returns null when
     * the context is gone.
     */
    public String getFeliCaBannerText() {
        final Context context = getContext();
        if (null != context) {
            return context.getString(this.settings.getFeliCaSettingUrlResIdForBanner());
        }
        return null;
    }

    public AppLauncher getDpointAppLauncher() {
        return this.settings.getDpointAppLauncher();
    }

    public PointLimitState getNotifier() {
        return this.notifier;
    }

    public AnalyticsReporter getAnalyticsReporter() {
        return this.analyticsReporter;
    }

    /**
     * Only READY unlocks the data getters and the card screens.
     */
    private enum InitState {
        /**
         * 利用不可。
         */
        UNPREPARED,
        /**
         * 準備中
         */
        PREPARING,
        /**
         * 利用不可。
         */
        LOCK_OUT,
        /**
         * レディ
         */
        READY
    }


    /**
     * 画面一時停止が有効な時間帯
     */
    public long getScreenPauseTimeout() {
        return this.settings.getScreenPauseTimeoutInterval();
    }

    public String getStoreId() {
        return this.settings.getStoreId();
    }

    /**
     * The partner id that the login pages take: the store id.
     */
    public String getPartnerId() {
        return this.settings.getStoreId();
    }

    public boolean isOtherAuth() {
        return false;
    }

    public DataRepository getStoreData() {
        return newCardProvider();
    }

    /**
     * The stored card ids, with the card number decrypted for display.
     */
    public DpointIds getCardInfo() {
        // The ids object comes from one repository read, and its card number is then overwritten
        // from a second repository.
        DpointIds ids = newCardProvider().getCardInfo();
        ids.setCardNumber(newCardProvider().getCardToken());
        return ids;
    }

    public boolean isTest() {
        return this.settings.isTest();
    }

    private void startLoginActivity(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because this is called with the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void handleInitializeResult(Intent intent) {
        // A missing extra reads as the NOP value, which is not NORMAL, so it is handled as a
        // failure.
        int result = intent.getIntExtra(BroadcastIntentSender.EXTRA_ID, WorkerResult.NOP.getValue());
        DpointLog.debug(tag, "initialize result:" + result);
        final InitializeListener listener;
        // Only NORMAL counts as success; every other value sets LOCK_OUT.
        if (result == WorkerResult.NORMAL.getValue()) {
            this.state = InitState.READY;
            listener = getInitializeListener();
            if (null != listener) {
                listener.onSuccess();
            } else {
                DpointLog.debug(tag, "initialize result: success but listener is null");
            }

        } else {
            // The worker result is converted to an exit code before it reaches onFailed, so
            // listeners receive exit codes, not raw worker values.
            result = WorkerResult.getExitCode(WorkerResult.fromValue(result));
            this.state = InitState.LOCK_OUT;
            listener = getInitializeListener();
            if (null != listener) {
                listener.onFailed(result);
            } else {
                DpointLog.debug(tag, "initialize result: failed and listener is null");
            }
        }
    }

    /**
     * Registered in initialize; it acts on the two actions in its filter and ignores any others.
     */
    private final BroadcastReceiver initializeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DpointLog.logStart(tag, "mInitializeBroadcastReceiver:");
            // A null intent or an empty action is logged and dropped before the switch, which
            // cannot take a null string.
            if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                DpointLog.logWarn(tag, "initializeBroadcastReceiver parameter invalid");
                return;
            }
            switch (intent.getAction()) {
                case "com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED":

                    handleInitializeResult(intent);

                    break;
                case "com.ixvano.android.dpointsdk.action.ANIM_DOWNLOADED": {

                    // The receiver stays registered after INITIALIZE_FINISHED and is released only
                    // here, when the animation download notice arrives.
                    unregisterReceiver();
                    break;
                }

            }
            DpointLog.logEnd(tag, "mInitializeBroadcastReceiver:");
        }
    };

    /**
     * True only when READY, permitted for SHOULD_SHOW_BADGE and the card is not REGISTERED;
     * short-circuiting means the card status is read only after the first two checks pass.
     */
    public boolean shouldShowBadge() {
        return isReady() && isPermitted(DataRequest.SHOULD_SHOW_BADGE) && this.queryCardStatus() != CardStatus.REGISTERED;
    }

    /**
     * Permission comes from the repository's isBadgeVisible for the given request; a collected
     * context denies it.
     */
    private boolean isPermitted(DataRequest request) {
        Context context = this.getContext();
        return null != context && this.newCardProvider().isBadgeVisible(request);
    }

    public void showDpointCard() {
        final Context context = getContext();
        if (this.state != InitState.READY || null == context) {
            throw new UnsupportedOperationException();
        }
        // A repeat call while a card screen is being prepared is ignored rather than launching a
        // second screen.
        if (this.preparingCard) {
            DpointLog.logDebug(tag, "already preparing show card");
            return;
        }
        this.preparingCard = true;
        Tracker2.trackEvent("SDK_Parent", "ButtonTap", TrackingLabels.getLoginStateLabel());

        // With no stored card the login screen opens instead; otherwise the card shows and the
        // point info download starts.
        if (this.queryCardStatus() == CardStatus.NON_CARD) {
            DpointLog.logDebug(tag, "no card stored start login");
            startLoginActivity(context);
            return;
        }
        DpointLog.logDebug(tag, "no register, explain is not display, show card");
        showCard(context, true);
    }

    /**
     * Applies the same READY and preparingCard rules as showDpointCard, but opens the design
     * selection screen.
     */
    public void showCardDesignSelect() {
        final Context context = getContext();
        if (this.state != InitState.READY || null == context) {
            throw new UnsupportedOperationException();
        }
        if (this.preparingCard) {
            DpointLog.logDebug(tag, "already preparing show card");
            return;
        }
        this.preparingCard = true;

        Intent intent = new Intent(context, CardDesignSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean isState(InitState state) {
        return this.state == state;
    }

    /**
     * Any context may be passed, since NEW_TASK lets a non-activity context start the activity.
     */
    public void showCard(Context context, boolean needDownload) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DpointLog.logInfo(tag, "showing time:" + this.settings.getBrightnessKeepTime());
        // The extra carries the brightness keep time from the settings.
        intent.putExtra(CardActivity.EXTRA_CARD_TYPE, this.settings.getBrightnessKeepTime());
        context.startActivity(intent);

        if (needDownload) {
            context.startService(new Intent(context, PointInfoDownloadService.class));
        }
    }

    /**
     * Passes the common and local store file URLs and the migrated card design id to
     * InitializeService.
     */
    private void startInitializeService(Context context) {
        Intent serviceIntent = new Intent(context, InitializeService.class);
        serviceIntent.putExtra(InitializeService.EXTRA_COMMON_URL, this.settings.getStoreFileCommonUrl(context));
        serviceIntent.putExtra(InitializeService.EXTRA_LOCAL_URL, this.settings.getStoreFileLocalUrl(context));
        serviceIntent.putExtra(InitializeService.EXTRA_CARD_DESIGN_ID, this.settings.getMigrateCardDesign());
        context.startService(serviceIntent);
        // Set only after the service is started; unregisterReceiver does nothing while this is
        // false.
        this.receiverRegistered = true;
    }

}
