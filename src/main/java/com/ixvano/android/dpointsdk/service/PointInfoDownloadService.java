/*
 * Refreshes point and card data as a chain of network tasks started from the service's command
 * thread, then reports the outcome by broadcast. handleCommand starts an auth check and blocks on
 * a one-count latch for up to 5 seconds. Each task's onPostExecute picks the next step (point
 * download, online card number lookup, contract download or OTT re-check) and passes the same
 * latch on. A branch ends by counting the latch down, often through finishUpdate, which tracks the
 * UpdateResult and broadcasts it with a contract-changed flag.
 */
package com.ixvano.android.dpointsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.AuthHeader;
import com.ixvano.android.dpointsdk.request.AuthTask;
import com.ixvano.android.dpointsdk.request.ClubAuthTask;
import com.ixvano.android.dpointsdk.request.ContractCheckTask;
import com.ixvano.android.dpointsdk.request.OnlineCardNumRequest;
import com.ixvano.android.dpointsdk.request.PointInfoLoader;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ポイント情報のダウンロードを行うService.
 */
public class PointInfoDownloadService extends BaseCommandService {
	/**
	 * ログ用タグ.
	 */
	private static final String LOG_TAG = PointInfoDownloadService.class.getSimpleName();

	/**
	 * 最後に取得したOTTの認証チェック結果を保持する、
	 */
	private AuthHeader ottResult = new AuthHeader();
	/**
	 * ポイント情報のダウンロード処理のコントロールクラス.
	 */
	private PointInfoLoader pointDownloader;
	/**
	 * ポイント情報のダウンロード結果通知受取用コールバック.
	 */
	private DownloadCallback callback;

	/**
	 * 処理中フラグ.
	 */
	private boolean processing = false;

	/**
	 * constructor.
	 */
	public PointInfoDownloadService() {
		super("PointInfoDownloadService");
	}

	/**
	 * ステータスの変更を通知する.
	 * @param state ステータス
	 */
	private void notifyState(final UpdateResult state) {
	}

	/**
	 * 認証チェック実行用タスクを開始する.
	 * @param latch 同期用オブジェクト
	 */
	private void startAuthCheck(final CountDownLatch latch) {
		// 認証チェック
		final AuthCheckTask authCheckTask =
				new AuthCheckTask(getApplicationContext(), this.ottResult.buildAuthHeader(getApplicationContext()), this,
						latch);
		// Runs on the shared pool from BaseCommandService; the value built from the stored OTT
		// result goes in as the task's card-number argument.
		authCheckTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * 契約状態のダウンロードを実行する.
	 * @param latch 同期用オブジェクト
	 * @param state 元のカード状態(更新完了時に使用)
	 */
	private void startDownloadByState(final CountDownLatch latch, final UpdateResult state) {
		// hasContract returns true here, so the contract download runs; the early branch would
		// finish with the given state and a false contract flag.
		if (!hasContract()) {
			// 契約状態を取得しない場合は、ここで処理を完了する。
			startUpdate(state, latch);
			return;
		}
		// 契約のチェック開始
		DpointLog.logDebug(LOG_TAG, "startContractInfoDownload");
		final ContractInfoDownloadTask contractInfoDownloadTask =
				new ContractInfoDownloadTask(getApplicationContext(), this, latch, null, state);
		// The task holds the latch and state; its onPostExecute ends in finishUpdate or a bare
		// countDown, so each of its paths releases the latch.
		contractInfoDownloadTask.executeOnExecutor(BaseCommandService.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 更新終了時の処理を実行する.
	 * @param latch 同期用オブジェクト
	 * @param state カード情報の状態
	 * @param contractChanged 契約状態変更
	 */
	private void finishUpdate(final CountDownLatch latch, final UpdateResult state, final boolean contractChanged) {
		TrackerEvents.send(state);
		// 完了をしらせるブロードキャストインテントを送信する
		final BroadcastIntentSender sender =
				new BroadcastIntentSender("com.ixvano.android.dpointsdk.action.pointInfoUpdate");
		// The extra id is the state's int value, and the flag tells receivers whether the contract
		// changed, for example true when the contract download reports not contracted.
		sender.sendWithFlag(state.getValue(), contractChanged);
		// The null check lets an update finish without a waiting thread; each caller here passes
		// the handleCommand latch.
		if (null != latch) {
			latch.countDown();
		}
	}

	/**
	 * OTTの再チェック処理を開始する.
	 * @param state OTTチェック終了後のUpdateResult
	 * @param latch 同期処理用オブジェクト
	 */
	private void startOttCheck(final UpdateResult state, final CountDownLatch latch) {
		// OTT認証再チェック
		DpointLog.logDebug(LOG_TAG, "start OTT check:"+ state);
		// Each call in this file passes a non-null state, which is the state the update ends with
		// if the re-check still fails.
		final OttCheckTask task = new OttCheckTask(getApplicationContext(),
				state, this, latch);
		task.execute();
	}

	/**
	 * オンラインカード番号の取得タスクを開始する.
	 * @param latch 同期処理用オブジェクト
	 */
	private void startOnlineCardNoDownload(final CountDownLatch latch) {
		final String LOG_TAG_FUNC = "startOnlineCardNoDownload";
		DpointLog.logStart(LOG_TAG, LOG_TAG_FUNC);
		final OnlineCardNoDownloadTask task = new OnlineCardNoDownloadTask(
				getApplicationContext(),  this, latch);
		task.executeOnExecutor(BaseCommandService.THREAD_POOL_EXECUTOR);
		DpointLog.logEnd(LOG_TAG, LOG_TAG_FUNC);
	}

	/**
	 * ポイント情報のダウンロードを開始する.
	 * @param latch 同期用オブジェクト
	 */
	private void startPointDownload(final CountDownLatch latch) {
		final String LOG_TAG_FUNC = "startPointDownload:";
		DpointLog.logStart(LOG_TAG, LOG_TAG_FUNC);

		// The callback holds the latch, so whichever listener method fires either releases it or
		// hands it to the next step.
		callback = new DownloadCallback(latch, this);

		// hasContract() is true here; the loader reports back through the callback's onError,
		// onComplete or onCompleteDetailed.
		pointDownloader = new PointInfoLoader(this, callback, hasContract(), THREAD_POOL_EXECUTOR);
		pointDownloader.startNormalTask();
		DpointLog.logEnd(LOG_TAG, LOG_TAG_FUNC);
	}

	/**
	 * 契約状態の更新を行わずにOTTの再チェックを行うかどうかの判定をする.
	 * @return true:OTTの再チェックを行う false:契約状態の更新を行う
	 */
	private boolean shouldSkipDownload() {
		// Returns false, so each caller takes its other branch: reset card info and go on to the
		// contract download or finish, never the OTT re-check.
		return false;
	}

	@Override
	Bundle buildData(final Intent intent) {
		// handleCommand ignores its Bundle, so the message carries null data.
		return null;
	}

	@Override
	void handleCommand(final Bundle data) {
		final String LOG_TAG_FUNC = LOG_TAG + ".onHandleCommand:";
		DpointLog.logStart(LOG_TAG, LOG_TAG_FUNC);
		// Set on the handler thread; onStartCommand reads it through isReady and marks requests
		// arriving during this wait as 222.
		processing = true;

		final CountDownLatch latch = new CountDownLatch(1);
		// 認証チェック
		startAuthCheck(latch);

		// 処理の完了を待つ
		try {
			// The result of await is ignored: after 5000 ms the method returns whether or not the
			// chain counted down, and tasks still running may broadcast later.
			latch.await(getTimeoutMillis(), TimeUnit.MILLISECONDS);
		} catch (final InterruptedException e) {
            DpointLog.logWarn(LOG_TAG, "InterruptedException : " + e);
        } finally {
			// finally clears the flag after a timeout or interrupt too, so the next start request
			// is accepted.
			processing = false;
		}
		DpointLog.logEnd(LOG_TAG, LOG_TAG_FUNC);
	}

	/**
	 * タイムアウト時間(ミリ秒)を取得.
	 * @return タイムアウト時間(ミリ秒)
	 */
	private long getTimeoutMillis() {
		return 1000 * 5;
	}

	/**
	 * ステータスを通知して更新を完了する.
	 * @param state カード情報の状態
	 * @param latch 同期用オブジェクト
	 */
	void startUpdate(final UpdateResult state, final CountDownLatch latch) {
		// notifyState has an empty body here, so the effect is finishUpdate's tracking event and a
		// broadcast with contractChanged false.
		notifyState(state);
		finishUpdate(latch, state, false);
	}

	/**
	 * カード情報をリセットする. 既定の実装では何もしない.
	 */
	private void resetCardInfo() {
	}

	/**
	 * オンラインカード情報を取り消す. 既定の実装では何もしない.
	 */
	private void clearOnlineCard() {
	}

	/**
	 * 再ログイン時の認証情報を取消し.
	 */
	private void clearOttResult() {
	}

	/**
	 * ポイント情報の取得完了時の動作を定義するクラス.
	 */
	private static class DownloadCallback implements PointInfoLoader.ResultListener {

		/**
		 * 同期用オブジェクト.
		 */
		private final CountDownLatch latch;

		/**
		 * サービスのインスタンス.
		 */
		private final PointInfoDownloadService service;

		/**
		 * constructor.
		 * @param latch 同期オブジェクト
		 * @param service サービスのインスタンス
		 */
		private DownloadCallback(final CountDownLatch latch, final PointInfoDownloadService service) {
			this.latch = latch;
			this.service = service;
		}

		@Override
		public void onError(final ErrorCodeMapper errorCodeMapper, final boolean needLogin) {
			// An error sends no broadcast; releasing the latch lets handleCommand return before
			// its timeout.
			service.notifyState(UpdateResult.getDefault());
			latch.countDown();
		}

		@Override
		public void onComplete(final boolean isBusinessCasualContract) {
			// true maps to CHANGED_TO_NO_MEMBER and false to CHANGED_TO_BUSINESS; that state goes
			// through the contract download into the final broadcast.
			final UpdateResult state =
					isBusinessCasualContract ? UpdateResult.CHANGED_TO_NO_MEMBER :
							UpdateResult.CHANGED_TO_BUSINESS;
			if (service.shouldSkipDownload()) {
				// 契約状態の取得が不要なので、OTTの再チェック状態へ
				service.startOttCheck(state, latch);
			} else {
				service.resetCardInfo();
				service.startDownloadByState(latch, state);
			}
		}

		@Override
		public void onCompleteDetailed(final boolean isClubChanged, final boolean isCardChanged) {
			// A club change clears point state, and an authenticated stored OTT result also clears
			// point data, before the card number step.
			final DataRepository cardInfoRepository = SdkCore.getInstance().newCardProvider();
			if (isClubChanged) {
				if (service.shouldSkipDownload()) {
					service.startOttCheck(UpdateResult.CLUB_NUMBER_CHANGED, latch);
					return;
				} else {
					// 契約情報クリア
					cardInfoRepository.clearPointState();
				}
			}

			// 認証済みの場合
			if (service.ottResult.isAuthenticated()) {
				// dポイント情報クリア
				cardInfoRepository.clearPointData();
			}
			// isCardChanged picks the state passed on; with neither change and a non-registered
			// card, the online card number lookup runs first.
			service.handleCardNoResult(isClubChanged, isCardChanged, latch);
		}

		@Override
		public boolean isAttached() {
			// Always true, so the loader treats this listener as attached.
			return true;
		}
	}

	/**
	 * 契約状態のダウンロードを行うタスク.
	 */
	private static class ContractInfoDownloadTask extends ContractCheckTask {
		/**
		 * 結果を受け取るサービスのインスタンス.
		 */
		private final WeakReference<PointInfoDownloadService> serviceRef;
		/**
		 * 同期用オブジェクト.
		 */
		private final CountDownLatch latch;

		/**
		 * The state chosen by the earlier step; it is broadcast when the contract download ends,
		 * whatever that download's result.
		 */
		private final UpdateResult orderState;

		/**
		 * constructor.
		 * @param context アプリケーションコンテキスト
		 * @param service サービスのインスタンス
		 * @param latch 同期用オブジェクト
		 * @param orderCodes 実施すべきオーダーコードのリスト(Null指定可)
		 * @param orderState 更新完了時に設定するステータス
		 */
		private ContractInfoDownloadTask(final Context context,
										 final PointInfoDownloadService service, final CountDownLatch latch,
										 final List<String> orderCodes, final UpdateResult orderState) {
			super(context, orderCodes);
			this.serviceRef = new WeakReference<PointInfoDownloadService>(service);
			this.latch = latch;
			this.orderState = orderState;
		}

		/**
		 * 結果を通知する.
		 * @param service サービスのインスタンス
		 * @param contractChanged 更新結果(変化があったか否か)
		 */
		private void notifyResult(final PointInfoDownloadService service, final boolean contractChanged) {
			// Only these three intermediate states go to notifyState; every state, including
			// UPDATE_SUCCESS, still reaches finishUpdate.
			if (orderState == UpdateResult.CHANGED_TO_BUSINESS
					|| orderState == UpdateResult.CHANGED_TO_NO_MEMBER
					|| orderState == UpdateResult.CHANGED_TO_REGISTERED) {
				// 更新途中のステータスを通知
				service.notifyState(orderState);
			}
			// 更新完了
			service.finishUpdate(latch, orderState, contractChanged);
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			super.onPostExecute(aVoid);
			final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
			if (service != null && getContext() != null) {
				// Success needs both HTTP 200 and API OK; contracted false counts as a contract
				// change, so the cache flag is disabled, store-design tracking is sent and the
				// broadcast flag is true.
				if (responseCode == HttpURLConnection.HTTP_OK && apiResultCode == ApiResultCode.API_RESULT_OK) {
					// キャッシュを無効化
					if (!contracted) {
						final DataRepository cardInfoRepository = SdkCore.getInstance().newCardProvider();
						cardInfoRepository.disableCacheFlag();

						// トラッキングを送信
						TrackerEvents.sendStoreDesign();
					}
					notifyResult(service, !contracted);
				} else {
					DpointLog.logWarn(LOG_TAG,
							"ServiceOrderContractDownloadTask:onPostExecute: result NG");
					// A failed download still finishes the update with the planned state, only
					// with contractChanged false.
					notifyResult(service, false);
				}
			} else {
				DpointLog.logWarn(LOG_TAG,
						"ServiceOrderContractDownloadTask:onPostExecute: service was removed");
				// Without the service no broadcast is sent; counting down lets handleCommand
				// return early.
				latch.countDown();
			}
		}
	}

	/**
	 * OTTの再チェックを行うタスク.
	 */
	private static class OttCheckTask extends AuthTask {
		/**
		 * 結果を受け取るサービスの参照.
		 */
		private final WeakReference<PointInfoDownloadService> serviceRef;

		/**
		 * 同期用オブジェクト.
		 */
		private final CountDownLatch latch;

		/**
		 * OTT取得失敗時に設定するカード状態.
		 */
		private final UpdateResult ottState;

		/**
		 * constructor.
		 * @param context アプリケーションコンテキスト
		 * @param ottState OTT取得失敗時の状態
		 * @param service サービスのインスタンス
		 * @param latch 同期用オブジェクト
		 */
		OttCheckTask(final Context context, final UpdateResult ottState,
					 final PointInfoDownloadService service,
					 final CountDownLatch latch) {
			// A non-null ottState makes the base task's boolean argument true; each call in this
			// file passes one.
			super(context, ottState != null);
			this.serviceRef = new WeakReference<PointInfoDownloadService>(service);
			this.latch = latch;
			this.ottState = ottState;
		}

		@Override
		protected void onPostExecute(final AuthHeader authHeader) {
			super.onPostExecute(authHeader);
			final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
			if (service == null) {
				DpointLog.logWarn(LOG_TAG,
						"startAuthCheck:onPostExecute: service was removed");
				// Returns without counting down, so handleCommand waits out its 5 second timeout.
				return;
			}
			if (null == authHeader) {
				DpointLog.logWarn(LOG_TAG,
						"startAuthCheck:onPostExecute: service was removed");
				latch.countDown();
				return;
			}
			// A non-null ottState with an unauthenticated header ends the update with ottState;
			// card info is reset unless it is CLUB_NUMBER_CHANGED.
			if (ottState != null && !authHeader.isAuthenticated()) {
				DpointLog.logWarn(LOG_TAG,
						"second ott retry failed");
				if (ottState != UpdateResult.CLUB_NUMBER_CHANGED) {
					service.resetCardInfo();
				}
				// OTT認証NGの場合は更新完了
				service.startUpdate(ottState, latch);
			} else {
				service.clearOttResult();
				service.ottResult = authHeader;
				// The new header replaces ottResult and the chain restarts from the auth check
				// with the same latch, so the auth value is now built from this header.
				service.startAuthCheck(latch);
			}
		}
	}

	/**
	 * 認証チェックを実行するタスク.
	 */
	private static class AuthCheckTask extends ClubAuthTask {
		private final WeakReference<PointInfoDownloadService> serviceRef;

		private final CountDownLatch latch;

		AuthCheckTask(final Context context, final String cardNo, PointInfoDownloadService service, CountDownLatch latch) {
			super(context, cardNo);
			this.latch = latch;
			this.serviceRef = new WeakReference<PointInfoDownloadService>(service);
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			super.onPostExecute(aVoid);
			final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
			if (service == null) {
				DpointLog.logWarn(LOG_TAG,
						"startAuthCheck:onPostExecute: service was removed");
				return;
			}
			DpointLog.logDebug(LOG_TAG, "startAuthCheck:onPostExecute: mResult = " + authRequired + " mHttpResultCode = "
					+ responseCode);
			// Any HTTP status other than 200 ends the chain with no broadcast.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				DpointLog.logWarn(LOG_TAG, "errorMessageId:" + getStatusSubCode() + " dialogId:" + getStatusCode());
				latch.countDown();
				return;
			}

			// authRequired true leads to the point download; false resets card info and finishes
			// with FAILED_AT_AUTH, since shouldSkipDownload is false.
			if (authRequired) {
				// ポイント情報を取得する
				service.startPointDownload(latch);
			} else {
				if (service.shouldSkipDownload()) {
					service.startOttCheck(UpdateResult.FAILED_AT_AUTH, latch);
				} else {
					service.resetCardInfo();
					service.startUpdate(UpdateResult.FAILED_AT_AUTH, latch);
				}
			}
		}
	}

	/**
	 * オンラインカード情報の取得/更新問合せを行うタスク.
	 */
	private static class OnlineCardNoDownloadTask extends OnlineCardNumRequest {

		/**
		 * カード番号が変化しているか否かの判定結果を格納する.
		 */
		private boolean cardNumberChanged;

		/**
		 * 同期用オブジェクト.
		 */
		private final CountDownLatch latch;

		/**
		 * 結果通知先のサービスの参照.
		 */
		private final WeakReference<PointInfoDownloadService> serviceRef;

		/**
		 * constructor.
		 * @param context アプリケーションコンテキスト
		 * @param service サービスのインスタンス
		 * @param latch 同期用オブジェクト
		 */
		private OnlineCardNoDownloadTask(final Context context,
										 final PointInfoDownloadService service,
										 final CountDownLatch latch) {
			super(context);
			this.latch = latch;
			this.serviceRef = new WeakReference<PointInfoDownloadService>(service);
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			super.onPostExecute(aVoid);
			final String LOG_TAG_FUNC = "startOnlineCardNoDownload:onPostExecute:";
			final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
			if (service == null) {
				DpointLog.logWarn(PointInfoDownloadService.LOG_TAG, LOG_TAG_FUNC
						+ " service was removed");
				return;
			}
			DpointLog.logDebug(LOG_TAG, LOG_TAG_FUNC
					+ " mHttpResultCode = " + responseCode);
			// HTTPエラーまたはAPI結果コードが取得できない場合はエラー
			if (responseCode != HttpURLConnection.HTTP_OK || apiResultCode == null) {
				DpointLog.logWarn(LOG_TAG, "errorMessageId:" + getStatusSubCode() + " dialogId:" + getStatusCode());
				TrackerEvents.sendFullState();
				latch.countDown();
			} else {
				DpointLog.logDebug(LOG_TAG, LOG_TAG_FUNC
						+ " mApiResultCode = " + apiResultCode);
				// UPDATE_SUCCESS is kept only for API OK with an unchanged card number; for
				// example ERR_MIXED_CARD_NUMBER gives CHANGED_TO_REGISTERED and ERR_NO_MEMBER
				// gives CHANGED_TO_NO_MEMBER.
				UpdateResult state = UpdateResult.UPDATE_SUCCESS;
				switch (apiResultCode) {
					case API_RESULT_OK:
						DpointLog.logDebug(LOG_TAG, LOG_TAG_FUNC
								+ " mCardNumberChanged = "
								+ cardNumberChanged);
						// cardNumberChanged is only ever set by onCardNumberReceived and stays
						// false if that method did not set it.
						if (cardNumberChanged) {
							state = UpdateResult.CARD_NUMBER_CHANGED;
							service.clearOnlineCard();
						} else {
							TrackerEvents.sendFullState();
						}
						break;
					case ERR_NO_ONLINE_CARD:  //オンラインカード未登録
					case ERR_MIXED_CARD_NUMBER://オンラインカードを２枚持ち
						state = UpdateResult.CHANGED_TO_REGISTERED;
						break;
					case ERR_BUSINESS_PREMIUM://事業会員
					case ERR_NO_MEMBER://非会員
						// 既存カード情報をクリア
						service.resetCardInfo();
						state = apiResultCode == ApiResultCode.ERR_BUSINESS_PREMIUM ? UpdateResult.CHANGED_TO_BUSINESS
								: UpdateResult.CHANGED_TO_NO_MEMBER;
						break;
					default: //その他のエラー
						TrackerEvents.sendFullState();
						// Result codes not listed above end the chain with no broadcast.
						latch.countDown();
						return;
				}
				service.startDownloadByState(latch, state);
			}
		}

		@Override
		protected void onCardNumberReceived(final String number) {
			final DataRepository cardInfoRepository = SdkCore.getInstance().newCardProvider();
			final String currentNumber = cardInfoRepository.getCardToken();
			// An empty stored token never counts as a change, so a first card number sets nothing;
			// only a different non-empty stored token sets the flag.
			if (!TextUtils.isEmpty(currentNumber)
					&& !currentNumber.equals(number)) {
				DpointLog.logDebug(LOG_TAG, "CardNumber changed!");
				cardNumberChanged = true;
			}
		}
	}
	/**
	 * 新カーナンバーの状態を受けて、契約状態のダウンロードを実行する.
	 * @param latch 同期オブジェクト
	 * @param isClubChanged クラブ番号が変更されたか否か
	 * @param isCardChanged カード番号が変更されたか否か
	 */
	void handleCardNoResult(final boolean isClubChanged,
									final boolean isCardChanged, final CountDownLatch latch) {
		notifyState(isClubChanged ? UpdateResult.CLUB_NUMBER_CHANGED
				: UpdateResult.UPDATE_SUCCESS);

		// カード番号変更がなく、未登録の場合のみオンラインカード番号を取得する
		if (isCardChanged
				|| !RegistrationState.NON_REGISTERED.getValue().equals(
				SdkCore.getInstance().newCardProvider().getCardNumberOrDefault())) {
			DpointLog.logDebug(LOG_TAG,
					"getCardNoKind is REGISTERED");
			// Reached when the card changed or the stored card number is not the NON_REGISTERED
			// value; a card change is reported as CLUB_NUMBER_CHANGED.
			final UpdateResult state = isCardChanged ? UpdateResult.CLUB_NUMBER_CHANGED
					: UpdateResult.UPDATE_SUCCESS;

			startDownloadByState(latch, state);
		} else {
			DpointLog.logDebug(LOG_TAG,
					"getCardNoKind is NON_REGISTERED");
			// Only with no card change and a NON_REGISTERED stored number is the online card
			// number fetched; its result then feeds startDownloadByState.
			startOnlineCardNoDownload(latch);
		}
	}

	@Override
	boolean isReady() {
		// False while handleCommand waits, so onStartCommand marks new requests 222.
		return !processing;
	}

	/**
	 * 契約の取得/更新をするか否か.
	 *  @return true:する false:しない
	 */
	boolean hasContract() {
		// True makes startDownloadByState run the contract download and is also passed to
		// PointInfoLoader.
		return true;
	}
}
