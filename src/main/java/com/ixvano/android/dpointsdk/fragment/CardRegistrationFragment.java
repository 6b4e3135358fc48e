/*
 * Runs card registration as a chain of asynchronous steps and reports one outcome to the hosting
 * screen. On first attachment, onActivityCreated starts a user-country check. If the check
 * succeeds, the point-info loader runs next, and its detailed completion starts the online-card
 * request, which may fall back to the registered-card request. Each step's result goes through
 * handleApiResult, handleErrorInfo or onCardRegistered into dispatchResult, which calls back the
 * showing activity or parks the result in pendingResult until onActivityCreated or onResume
 * replays it. Error results carry a DIALOG_ tag so that retryDialogAction can restart the step
 * that failed.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.RetryView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.LoginMode;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.dialog.ErrorDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.result.ErrorResult;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.DPointCardNumberRequest;
import com.ixvano.android.dpointsdk.request.OnlineCardNumRequest;
import com.ixvano.android.dpointsdk.request.PointInfoLoader;
import com.ixvano.android.dpointsdk.request.UserCountryTask;
import com.ixvano.android.dpointsdk.service.BroadcastIntentSender;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;
import com.ixvano.android.dpointsdk.tracking.TrackingLabels;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * カード登録処理を実行するフラグメント.
 */
public class CardRegistrationFragment extends SdkFragment {
    /** ログ用TAG */
    private static final String TAG = "h";

    /** ポイントタイプ指定用の引数キー */
    private static final String ARG_POINT_TYPE = TAG + "_001";

    /** ログインモード指定用の引数キー */
    private static final String ARG_LOGIN_MODE = TAG + "_002";

    /** 会員ランクダウンロード結果表示ダイアログ */
    private static final String DIALOG_POINT_DOWNLOAD = TAG + "_003";

    /** オンラインカード番号ダウンロード結果表示ダイアログ */
    private static final String DIALOG_ONLINE_CARD = TAG + "_004";

    /** Pointカード番号ダウンロード結果表示ダイアログ */
    private static final String DIALOG_REGISTERED_CARD = TAG + "_005";

    /** ユーザカントリーコードチェック表示ダイアログ */
    private static final String DIALOG_USER_COUNTRY = TAG + "_006";

    /** 処理結果通知先 */
    private WeakReference<RetryView> activityRef;

    /** ポイントタイプ */
    private ErrorMessageType pointType;

    /** ログインモード */
    private LoginMode loginMode;

    /** 処理結果（Activity生成待ち時に保存） */
    private ErrorResult pendingResult;

    /** デバイス契約状態ダウンロード実行クラス */
    private PointInfoLoader pointDownloader;

    /** デバイス契約状態ダウンロード結果イベントリスナ */
    private final LoginCallback downloadCallback = new LoginCallback(this);

    /**
     * カード登録処理を実行するフラグメントのインスタンスを生成する.
     * @param pointType 表示するポイントタイプ
     * @param loginMode ログインモード
     * @return インスタンス
     */
    public static CardRegistrationFragment newInstance(ErrorMessageType pointType, LoginMode loginMode) {
        CardRegistrationFragment fragment = new CardRegistrationFragment();
        Bundle args = new Bundle();
        // Arguments are stored as primitives: the point type as its int value and the login mode
        // as its manual flag. onActivityCreated rebuilds both enums from them and falls back to
        // the defaults when a key is missing.
        args.putInt(ARG_POINT_TYPE, pointType.getValue());
        args.putBoolean(ARG_LOGIN_MODE, loginMode.isManual());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * APIへの問い合わせで得た会員状態を処理する
     * @param resultCode 会員状態
     */
    private void handleApiResult(ApiResultCode resultCode) {
        // The member state is tracked on every call, but the extra LoginDone event is sent only
        // for manual logins. That event is labelled with the member label derived from the same
        // code, and the code is then wrapped in an ErrorResult for dispatch.
        TrackerEvents.send(resultCode);
        if (loginMode == LoginMode.LOGIN_MANUALLY) {
            // 【計測要件】ログイン完了を記録
            String member = TrackingLabels.getMemberLabel(resultCode);
            Tracker2.trackEventOptional("SDK_APIResult",
                    "LoginDone", member, true);
        }
        dispatchResult(new ErrorResult(resultCode));
    }

    /**
     * 会員情報更新ステータスの通知（現在は何も行わない）
     * @param result 会員情報更新ステータス
     */
    private void onCardStatusChanged(UpdateResult result) {
        // 何も行わない
    }

    /**
     * 結果を表示するためActivityの生存状態をチェック
     * 可能な場合はコールバック
     * @param result 処理結果
     */
    private void dispatchResult(final ErrorResult result) {
        // There are three outcomes. A showing activity gets the result at once and any parked
        // result is cleared. If no showing activity exists but the fragment is still ready, for
        // example while the activity is being re-created, the result is parked for
        // onActivityCreated or onResume to replay. Otherwise the result is dropped with a warning.
        // A newer parked result replaces an older one.
        RetryView activity = getAliveActivity();
        if (activity != null) {
            // コールバック
            result.dispatchError(activity, this);
            // Clearing the parked result after delivery stops onResume from delivering the same
            // result a second time.
            pendingResult = null;
        } else if (isReady()) {
            // Activityの再生成でまだActivityがない場合はinitが通過したインスタンスなので保持
            pendingResult = result;
            DpointLog.debug(TAG, "activity was re-created, callback will send again");
        } else {
            // ハードキー操作でActivityが消えてFragmentはまだチェーンが残っている場合は終了済みなので保持なし
            DpointLog.logWarn(TAG, "Fragment was destroyed");
        }
    }

    /**
     * リトライボタンを表示可能か否かを判定する.
     * @param id エラーメッセージID
     * @return true：リトライ可能
     */
    private boolean isRetryableError(int id) {
        // Retry is offered only for the six point-info and card-number API timeouts, the
        // user-country check timeout and the network connection error. The ids are compared as
        // resource ids, so any other resolved id gives false and the dialog just closes on tap.
        if (id == R.string.error_id_point_info_api_timeout
                || id == R.string.error_id_registered_point_info_api_timeout
                || id == R.string.error_id_d_point_online_card_api_timeout
                || id == R.string.error_id_registered_d_point_online_card_api_timeout
                || id == R.string.error_id_d_point_card_api_timeout
                || id == R.string.error_id_registered_d_point_card_api_timeout) {

            // 会員ランク、カード番号のAPIタイムアウト時
            return true;

        } else if (id == R.string.error_id_check_user_country_timeout) {

            // ユーザカントリーコード取得のAPIタイムアウト時
            return true;

        } else if (id == R.string.error_id_network_connect) {

            // ネットワーク接続エラー発生時
            return true;

        } else {

            //リトライ以外のエラーはダイアログのタップ終了扱い
            return false;
        }
    }

    /**
     * APIロード時のエラーのうち、処理を継続できないものの処理
     * 可能な場合はエラーをコールバック
     * @param errorInfo エラー内容
     * @param tag ダイアログタグ
     */
    private void handleErrorInfo(ErrorCodeMapper errorInfo, String tag) {
        // 接続チェックではContextは非null化されているが、端末操作でアプリ側の結果待機中に
        // Finishした場合を考慮
        if (getContext() == null) {
            // Without a context the message id cannot be resolved, so this error is neither
            // tracked nor dispatched and the caller receives no result for it.
            return;
        }

        // エラーメッセージIDの取得
        int id = errorInfo.resolveIdResource(getContext(), pointType);

        // リトライ可能か否かのフラグを取得
        boolean isRetryable = isRetryableError(id);

        // 【計測要件】エラー時のステータスを記録
        if (!isRetryable) {
            // The full state is recorded only for errors that cannot be retried, so a retryable
            // error records nothing here even if it is later retried.
            TrackerEvents.sendFullState();
        }

        // 結果のディスパッチ
        dispatchResult(new ErrorResult(errorInfo, isRetryable, tag));
    }

    /**
     * カード情報の更新を実行
     */
    private void onCardRegistered(final String cardType) {
        // 【計測要件】カードが登録されたことを記録
        TrackerEvents.sendFullState();

        // The LoginDone label is the card type: "Provisional_PointCard" from the online-card step
        // or "PointCard" from the registered-card step. handleApiResult uses the member label
        // instead.
        if (loginMode == LoginMode.LOGIN_MANUALLY) {
            // 【計測要件】ログイン完了を記録
            Tracker2.trackEventOptional("SDK_APIResult",
                    "LoginDone", cardType, true);
        }
        // The argument-less ErrorResult is the success result. It is dispatched before the
        // card-info-changed broadcast, and the broadcast is sent even when dispatchResult parked
        // or dropped the result.
        dispatchResult(new ErrorResult());
        // 会員情報を更新したことをブロードキャストで通知
        new BroadcastIntentSender("com.ixvano.android.dpointsdk.action.dpoint.card.info.changed").send();
    }

    /**
     * 処理完了通知先を取得
     * @return 処理完了通知先
     */
    private RetryView getAliveActivity() {

        // The result is null when no activity was recorded or the weak reference was cleared. It
        // is the activity itself when that activity reports isShowing, and null when it exists but
        // is not showing. Callers treat null as "cannot deliver now".
        RetryView activity = null;

        // 処理完了通知先のActivityがある場合
        if (activityRef != null) {

            // 参照を取得
            activity = activityRef.get();
        }

        // 処理完了通知先のActivityが見つからないもしくは生存している場合
        if (activity == null || activity.isShowing()) {

            // activityをリターン
            return activity;
        }

        // 処理完了通知先のActivityは存在するが死んでいる場合はnullをリターン
        return null;
    }

    /**
     * デバイス契約状態ダウンロード結果イベントリスナ
     */
    private static class LoginCallback implements PointInfoLoader.ResultListener {
        /** 結果通知先 */
        private final CardRegistrationFragment fragment;

        /**
         * コンストラクタ（非公開）
         * @param fragment 結果通知先の処理
         */
        private LoginCallback(CardRegistrationFragment fragment) {
            // The callback holds the fragment strongly, while the request tasks hold it through
            // weak references. It is created once per fragment in the field initializer and reused
            // by every point-info load, including retries.
            this.fragment = fragment;
        }

        /**
         * カードなしかビジネスの場合1回（notifyPoint一回）
         * @param isNoMember カードなし会員か
         */
        @Override
        public void onComplete(boolean isNoMember) {
            // カードなしの場合
            if (isNoMember) {

                // 会員情報更新ステータスを通知
                fragment.onCardStatusChanged(UpdateResult.CHANGED_TO_NO_MEMBER);

                // 会員状態を処理する
                fragment.handleApiResult(ApiResultCode.ERR_NO_MEMBER);

            } else {

                // ビジネスプレミアムユーザの場合

                // 会員情報更新ステータスを通知
                fragment.onCardStatusChanged(UpdateResult.CHANGED_TO_BUSINESS);

                // 会員状態を処理する
                fragment.handleApiResult(ApiResultCode.ERR_BUSINESS_PREMIUM);
            }
        }

        /**
         * カードあり会員の場合1回（notifyPoint→onlineCard→registeredCard、リトライのときはnotifyPointも）
         * @param isClubNumberChanged クラブ番号が変更されたか否か
         * @param isCardChanged       カード番号が変更されたか否か
         */
        @Override
        public void onCompleteDetailed(boolean isClubNumberChanged, boolean isCardChanged) {
            // 会員情報更新ステータスを通知
            fragment.onCardStatusChanged(UpdateResult.CLUB_NUMBER_CHANGED);
            // デバイス契約状態の取得が成功した場合
            if (fragment.isReady()) {
                // オンラインカードの登録を開始
                fragment.startOnlineCardDownload();
            } else {
                // ハードキー操作などでActivityが終了していた場合で死んでいた場合
                DpointLog.debug(TAG, "destroyed so stop login task");
            }
        }

        /**
         * エラーメッセージを表示し、タップ終了時呼び出し元にコールバックする
         * @param errorInfo エラー内容
         */
        @Override
        public void onError(ErrorCodeMapper errorInfo, boolean isAuxCard) {
            // 会員情報更新ステータスを通知
            fragment.onCardStatusChanged(UpdateResult.FAILED_AT_AUTH);

            // エラー処理
            fragment.handleErrorInfo(errorInfo, DIALOG_POINT_DOWNLOAD);
        }

        /**
         * リスナの生存チェック
         * @return 生存時：true
         */
        @Override
        public boolean isAttached() {
            // The listener counts as attached exactly while the fragment's ready flag is set.
            return fragment.isReady();
        }
    }

    /**
     * オンラインカードID取得API呼び出しクラス
     */
    private static class OnlineCardDownloadTask extends OnlineCardNumRequest {

        /** 結果通知先entity */
        private final WeakReference<CardRegistrationFragment> fragmentRef;

        /** SDKストア稼働フラグ */
        private final boolean isStoreActive;

        /**
         * コンストラクタ(非公開)
         * @param context    コンテキストオブジェクト
         * @param fragment   Fragment
         */
        private OnlineCardDownloadTask(Context context, CardRegistrationFragment fragment) {
            // The store flag is read once at construction, so storeCardNumber and onPostExecute
            // decide on the same value even if the provider's state changes while the request
            // runs.
            super(context);

            // 初期化
            this.fragmentRef = new WeakReference<>(fragment);

            // SDKストア稼働フラグを設定
            isStoreActive = SdkCore.getInstance().newCardProvider().isStoreActive();
        }

        /**
         * SDKストアを稼働していない場合のみオンラインカード番号を保存する
         * @param onlineCardNo   オンラインカード番号
         */
        @Override
        protected void storeCardNumber(String onlineCardNo) {

            // SDKストアを稼働していない場合
            if (!isStoreActive) {

                // call super
                super.storeCardNumber(onlineCardNo);
            }
        }

        /**
         * バックグランドタスク（doInBackground）の後に呼び出されるイベントハンドラ<br>
         * 必要に応じて登録済みカード取得APIを呼び出し
         * @param result 処理結果
         */
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Fragment生存チェック
            CardRegistrationFragment fragment = (fragmentRef != null) ? fragmentRef.get() : null;

            // The online-card result is routed by its code. Success registers a provisional card,
            // or, with the store active, records a temporary card at a foreign store. No online
            // card or a mixed card number falls through to the registered-card request. Business
            // or no-member states end the flow. Anything else becomes an error tagged
            // DIALOG_ONLINE_CARD, so a retry reruns only this request.
            if (fragment == null) {

                // 既に終了しいるため処理を行なわない
                DpointLog.logWarn(TAG, "onlineCardDownloadTask: fragment was removed");

            } else {

                // APIの呼び出しで会員状態が得られた場合
                if (apiResultCode == ApiResultCode.API_RESULT_OK) {

                    // SDKストアを稼働していない場合
                    if (!isStoreActive) {

                        // カード登録処理を実行
                        fragment.onCardRegistered("Provisional_PointCard");


                    } else {
                        // 【計測要件】海外店舗での仮カード登録を記録
                        fragment.onTempCardRegisteredAtForeignStore();
                    }

                } else if (apiResultCode == ApiResultCode.ERR_NO_ONLINE_CARD
                        || apiResultCode == ApiResultCode.ERR_MIXED_CARD_NUMBER) {
                    // オンラインカードがない場合は登録済みカードの取得へ進む

                    // フラグメントの生存状態を取得
                    boolean isReady = fragment.isReady();

                    // 破棄済みの場合
                    if (!isReady) {

                        // そのまま処理を終了
                        DpointLog.debug(TAG, "onlineCardDownloadTask: fragment was destroyed so stop login task");

                    } else {

                        // 登録済みカードの取得処理を実行
                        fragment.startRegisteredCardDownload();
                    }

                } else if (apiResultCode == ApiResultCode.ERR_BUSINESS_PREMIUM
                        || apiResultCode == ApiResultCode.ERR_NO_MEMBER) {

                    // 会員状態を処理する
                    fragment.handleApiResult(apiResultCode);

                } else {

                    // APIの呼び出しでエラーが発生した場合で、エラー情報が取得できた場合
                    if (getStatusSubCode() != 0) {

                        // 取得したエラー情報でエラー処理
                        DpointLog.logWarn(TAG, "errorMessageId:" + getStatusSubCode() + " dialogId:"
                                + getStatusCode());

                        // A non-zero sub code means the request produced its own error info, which
                        // is passed on as is. With a zero sub code, a generic online-card error is
                        // built from fixed message and id resources.
                        fragment.handleErrorInfo(getStatusInfo(), DIALOG_ONLINE_CARD);

                    } else {

                        // 取得できなかった場合、その他エラーとして処理
                        fragment.handleErrorInfo(new ErrorCodeMapper(
                                R.string.error_message_d_point_online_card_api,
                                R.string.error_id_d_point_online_card_api_other), DIALOG_ONLINE_CARD);
                    }
                }
            }
        }
    }

    /**
     * 登録済みカードの取得APIを呼び出す. <br>
     * （「クラブカード」のカード番号取得API）
     */
    private static class CardDownloadTask extends DPointCardNumberRequest {

        /** 結果通知先entity */
        private final WeakReference<CardRegistrationFragment> fragmentRef;

        /**
         * コンストラクタ(非公開)
         * @param context    コンテキストオブジェクト
         * @param fragment   Fragment
         */
        private CardDownloadTask(Context context, CardRegistrationFragment fragment) {

            // コンストラクタ
            super(context);

            // 初期化
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * バックグランドタスク(doInBackground)の後に呼び出されるイベントハンドラ<br>
         * @param result 処理結果
         */
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Fragment生存チェック
            CardRegistrationFragment fragment = (fragmentRef != null) ? fragmentRef.get() : null;

            // A null apiResultCode skips the switch and goes straight to error handling. Codes
            // other than the three handled cases do the same.
            if (fragment == null) {

                // 既に終了しいるため処理を行なわない
                DpointLog.logWarn(TAG, "CardDownloadTask: fragment was removed");

            } else {

                // 会員状態が得られた場合
                if (apiResultCode != null) {

                    // 会員状態に応じて処理
                    switch (apiResultCode) {

                        // Business and no-member states end the flow with a member-state result
                        // and return, so the error handling below is skipped.
                        case ERR_BUSINESS_PREMIUM:
                        case ERR_NO_MEMBER:

                            // 会員状態を処理する
                            fragment.handleApiResult(apiResultCode);
                            return;

                        case API_RESULT_OK:

                            // カード登録処理を実行
                            fragment.onCardRegistered("PointCard");
                            return;

                        // Any other code breaks out of the switch into the error handling below
                        // instead of returning.
                        default:
                            break;
                    }
                }

                // エラー情報
                ErrorCodeMapper errorInfo;

                // APIの呼び出しでエラーが発生した場合で、エラー情報が取得できた場合
                if (getStatusSubCode() != 0) {

                    // 取得したエラー情報でエラー処理
                    DpointLog.logWarn(TAG, "errorMessageId:" + getStatusSubCode() + " dialogId:" + getStatusCode());

                    // When the sub code is set but no error info object exists, the method returns
                    // without dispatching, so no result is delivered for this request.
                    if (getStatusInfo() == null) {
                        return;
                    }

                    // エラー情報を取得
                    errorInfo = getStatusInfo();

                } else {

                    // 取得できなかった場合、その他エラーとして処理するためエラー情報を作成
                    errorInfo = new ErrorCodeMapper(
                            R.string.error_message_d_point_card_api, R.string.error_id_d_point_card_api_other);
                }

                // The DIALOG_REGISTERED_CARD tag makes a retry rerun only the registered-card
                // request, not the earlier steps.
                fragment.handleErrorInfo(errorInfo, DIALOG_REGISTERED_CARD);
            }
        }
    }

    /**
     * ユーザカントリーコード同意確認チェック API呼び出し <br>
     */
    private static class UserCountryCheckTask extends UserCountryTask {

        /** 結果通知先entity */
        private final WeakReference<CardRegistrationFragment> fragmentRef;

        /**
         * コンストラクタ(非公開)
         * @param context  コンテキスト
         * @param fragment Fragment
         */
        private UserCountryCheckTask(Context context, CardRegistrationFragment fragment) {

            // コンストラクタ
            super(context);

            // 初期化
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 初期化不可の場合の共通処理
         * @param fragment 結果通知先
         * @param errorInfo エラー内容
         */
        private void handleFailure(CardRegistrationFragment fragment, ErrorCodeMapper errorInfo) {
            // 会員情報更新ステータスを通知
            fragment.onCardStatusChanged(UpdateResult.FAILED_AT_AUTH);

            // エラー情報が取得できた場合
            if (errorInfo != null) {

                // エラー処理
                fragment.handleErrorInfo(errorInfo, DIALOG_USER_COUNTRY);
            }
        }

        /**
         * This check gates the whole sequence. An HTTP status other than 200 or a non-OK API
         * result ends in handleFailure, which dispatches nothing when getStatusInfo returns null.
         * An active store together with an active card ends as an unsupported user. Only the
         * remaining case starts the point-info load, and only if the fragment is still ready.
         */
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Fragment生存チェック
            CardRegistrationFragment fragment = (fragmentRef != null) ? fragmentRef.get() : null;

            if (fragment == null) {
                // 既に終了しいるため処理を行なわない
                DpointLog.logWarn(TAG, "UserCountryCheckTask: fragment was removed");
                return;

            } else if (responseCode != HttpURLConnection.HTTP_OK) {
                // 通信に失敗した場合
                handleFailure(fragment, getStatusInfo());
                return;

            } else if (apiResultCode != ApiResultCode.API_RESULT_OK) {
                // 通信に成功した場合
                // api呼び出しでエラーが発生した場合
                handleFailure(fragment, getStatusInfo());
                return;

            }
            // ユーザカントリーコードチェックが成功した場合

            // カードデータプロバイダーを取得
            DataRepository cardProvider = SdkCore.getInstance().newCardProvider();
            // Both flags must be true to stop here. For example, an active store with no active
            // card continues to the point-info load.
            if (cardProvider.isStoreActive() && cardProvider.isCardActive()) {
                // 両方の条件を満たす場合は未対応ユーザとして処理

                // 会員状態を処理
                fragment.onUnsupportedUser();
                return;
            }

            // 対応ユーザである場合
            // デバイス契約状態ダウンロード処理を実行
            if (fragment.isReady()) {

                // 会員ランク情報の取得処理を実行
                fragment.startPointDownload();

            } else {

                // ハードキー操作などでActivityが終了していた場合で死んでいた場合
                DpointLog.debug(TAG, "destroyed so stop login task");
            }
        }
    }

    /**
     * 海外店舗での仮カード登録を記録
     */
    private void onTempCardRegisteredAtForeignStore() {
        // The provider's point flags are reset before the state is tracked. The dispatched status
        // is TEMP_CARD_REGISTERED_AT_FOREIGN_STORE, and unlike onCardRegistered no
        // card-info-changed broadcast is sent.
        SdkCore.getInstance().newCardProvider().resetPointFlags();

        // 【計測要件】ステータスを記録
        TrackerEvents.sendFullState();

        // 会員状態、カード種別
        dispatchResult(new ErrorResult(ErrorResult.ErrorStatus.TEMP_CARD_REGISTERED_AT_FOREIGN_STORE,
                null, null, null));
    }

    /**
     * SDKストア未対応ユーザとして処理
     */
    private void onUnsupportedUser() {
        // 【計測要件】ステータスを記録
        TrackerEvents.sendFullState();

        // 会員情報更新ステータスを通知
        onCardStatusChanged(UpdateResult.FAILED_AT_AUTH);

        // 会員状態、カード種別
        dispatchResult(new ErrorResult(ErrorResult.ErrorStatus.UN_SUPPORTED_USER, null, null, null));
    }


    /**
     * オンラインカードの取得を開始する
     */
    private void startOnlineCardDownload() {
        DpointLog.logStart(TAG, "startOnlineCardNoDownload");
        // Each call creates and executes a new task, so a retry from retryDialogAction reruns the
        // request from scratch.
        new OnlineCardDownloadTask(getContext(), this).execute();
        DpointLog.logEnd(TAG, "startOnlineCardNoDownload");
    }

    /**
     * 会員をランクを取得する
     */
    private void startPointDownload() {
        DpointLog.logStart(TAG, "startPointDownload:");

        // Activityなし、つまりinitが通っていない場合は処理中断
        if (getContext() == null) {
            return;
        }

        // 会員ランクダウンロード実行
        pointDownloader = new PointInfoLoader(getContext(), downloadCallback, false, null);
        // Every call replaces pointDownloader with a new loader, but all of them report to the
        // same downloadCallback, so retries are handled by the same LoginCallback.
        pointDownloader.startNormalTask();

        DpointLog.logEnd(TAG, "startPointDownload:");

    }

    /**
     * 登録済みカードの取得を開始する
     */
    private void startRegisteredCardDownload() {
        DpointLog.logStart(TAG, "startRegisteredCardNoDownload");
        // A new task is created on every call, whether it comes from the online-card fallback or
        // from a retry.
        new CardDownloadTask(getContext(), this).execute();
        DpointLog.logEnd(TAG, "startRegisteredCardNoDownload");
    }

    /**
     * ユーザカントリーコードチェックを開始する
     */
    private void startUserCountryCheck() {
        // ユーザカントリーコードチェックAPIを実行
        DpointLog.debug(TAG, "startUserCountryDownload");
        // This is the first step of the sequence. onActivityCreated calls it once on first
        // attachment, and retryDialogAction calls it again for the DIALOG_USER_COUNTRY tag.
        new UserCountryCheckTask(getContext(), this).execute();
    }

    /**
     * The message and the id resource are both resolved for this fragment's point type, and the
     * error dialog is shown under the given tag with this fragment as its target. Nothing is shown
     * when the context or the fragment manager is missing.
     */
    public void showErrorDialog(ErrorCodeMapper errorInfo, String tag) {

        // Activityなし、つまりinitが通っていない場合は処理中断
        if (getContext() == null || getFragmentManager() == null) {

            // 何もしない
            return;
        }

        // エラーメッセージの取得
        int messageId = errorInfo.resolveMessageResource(getContext(), pointType);
        // エラーメッセージIDの取得
        int errorMessageId = errorInfo.resolveIdResource(getContext(), pointType);

        // エラー情報よりエラーダイアログを生成して表示
        MessageDialog dialog = ErrorDialog.create(getContext(), messageId, errorMessageId);
        dialog.setTargetFragment(this, 0);

        dialog.show(getFragmentManager(), tag);
    }

    /**
     * Each DIALOG_ tag maps to the step that produced the error: point-info load, online-card
     * request, registered-card request or user-country check. The chain restarts from that step,
     * so later steps run again and earlier ones do not. An empty or unknown tag is only logged.
     */
    public void retryDialogAction(String tag) {
        // リトライ処理を行う
        // タグ情報が設定されている場合
        if (!TextUtils.isEmpty(tag)) {

            // デバイス契約状態ダウンロード結果表示ダイアログの場合
            if (DIALOG_POINT_DOWNLOAD.equals(tag)) {

                // デバイス契約状態ダウンロード処理を実行
                startPointDownload();

            } else if (DIALOG_ONLINE_CARD.equals(tag)) {

                // オンラインカードID取得結果表示ダイアログの場合
                // オンラインカードID取得処理を実行
                startOnlineCardDownload();

            } else if (DIALOG_REGISTERED_CARD.equals(tag)) {

                //  登録済みカード取得ダイアログの場合
                // 登録済みカード取得処理を実行
                startRegisteredCardDownload();

            } else if (DIALOG_USER_COUNTRY.equals(tag)) {

                //  ユーザカントリーコードチェックダイアログの場合
                // ユーザカントリーコードチェック処理を実行
                startUserCountryCheck();

            } else {

                // 上記以外の場合
                DpointLog.logWarn(TAG, "retry dialog invalid");
            }

        } else {

            // タグ情報が設定されていない場合
            DpointLog.logWarn(TAG, "retry dialog null");
        }
    }

    /**
     * This runs on every activity creation or re-creation. The activity reference and arguments
     * are refreshed each time, while the ready flag starts the sequence only once per fragment
     * instance. Later calls deliver any parked result to the new activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DpointLog.logStart(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // コンテキスト保持
        activityRef = new WeakReference<>((RetryView) getActivity());

        // 保持していた引数を取得
        if (getArguments() != null) {
            // The int and boolean stored by newInstance are converted back to enums. For example,
            // a missing ARG_LOGIN_MODE key yields the default mode's manual flag, and therefore
            // the default mode.
            pointType = ErrorMessageType.fromValue(
                    getArguments().getInt(
                            ARG_POINT_TYPE,
                            ErrorMessageType.getDefault().getValue()));
            loginMode = LoginMode.fromFlag(
                    getArguments().getBoolean(
                            ARG_LOGIN_MODE,
                            LoginMode.getDefault().isManual()));

        } else {
            pointType = ErrorMessageType.getDefault();
            loginMode = LoginMode.getDefault();
        }

        // callback設定済みフラグが立っていない場合
        // (画面回転などでFragmentが死んでいない場合はinitは1回のみ
        if (!ready) {
            // フラグを立てる
            ready = true;

            // ユーザカントリーコードチェック処理を実行
            startUserCountryCheck();
            // The first-run path returns before the end log, so logEnd is written only on later
            // calls.
            return;

        } else if (pendingResult != null) {

            // 結果ディスパッチの予約があれば実行
            dispatchResult(pendingResult);
        }

        DpointLog.logEnd(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        DpointLog.logStart(TAG, "onResume");
        super.onResume();

        // 結果ディスパッチの予約があれば実行
        if (pendingResult != null) {

            // Replaying here covers a return to the foreground after dispatchResult found no
            // showing activity and parked the result.
            dispatchResult(pendingResult);
        }
        DpointLog.logEnd(TAG, "onResume");
    }
}
