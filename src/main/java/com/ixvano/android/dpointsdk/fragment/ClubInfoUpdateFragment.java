/*
 * Refreshes club member information through the point-info loader and reports the outcome to the
 * hosting screen. onActivityCreated starts the load once per fragment instance. ClubUpdateCallback
 * broadcasts an update status for each outcome, then turns it into a member-state, success or
 * error result. dispatchResult delivers that result to a showing activity or parks it in
 * pendingResult for onActivityCreated or onResume to replay. Errors carry the DIALOG_CLUB_UPDATE
 * tag, which is the only tag retryDialogAction uses to restart the load.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.BaseView;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.dialog.ErrorDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.result.BaseResult;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.PointInfoLoader;
import com.ixvano.android.dpointsdk.service.BroadcastIntentSender;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

import java.lang.ref.WeakReference;

/**
 * 更新系処理のフラグメントのクラス
 */
public class ClubInfoUpdateFragment extends SdkFragment {

	/**
	 * The tag also prefixes the dialog key, so DIALOG_CLUB_UPDATE is "i_001".
	 */
	private static final String TAG = "i";

	/** 会員ランクダウンロード結果表示ダイアログ */
	private static final String DIALOG_CLUB_UPDATE = TAG + "_001";

	/** 処理結果通知先 */
	private WeakReference<BaseView> activityRef;

	/** 処理結果（Activity生成待ち時に保存） */
	private BaseResult pendingResult;

	/** デバイス契約状態ダウンロード実行クラス */
	private PointInfoLoader pointDownloader;

	/** デバイス契約状態ダウンロード結果イベントリスナ */
	private final ClubUpdateCallback downloadCallback = new ClubUpdateCallback(this);

	/**
	 * APIへの問い合わせで得た会員状態を処理する
	 * @param resultCode 会員状態
	 */
	private void handleApiResult(ApiResultCode resultCode) {
		// Member states end the flow here: the state is tracked and dispatched, and the matching
		// status broadcast has already been sent by the callback.
		TrackerEvents.send(resultCode);
		dispatchResult(new BaseResult(resultCode));
	}

	/**
	 * 会員情報更新ステータスを通知する
	 * @param result 会員情報更新ステータス
	 */
	private void sendClubInfoUpdate(UpdateResult result) {

		// 【計測要件】会員情報の更新をチェック
		TrackerEvents.send(result);

		// 会員情報更新ステータスをブロードキャストで通知
		new BroadcastIntentSender("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate").sendUpdateState(result);
	}

	/**
	 * 結果を表示するためActivityの生存状態をチェック<br/>
	 * 可能な場合はコールバック<br/>
	 * @param result 処理結果
	 */
	private void dispatchResult(final BaseResult result) {
		// A showing activity gets the result and any parked result is cleared. When no showing
		// activity exists but the fragment is ready, the result is parked, replacing any older
		// one. Otherwise the result is dropped with a warning.
		BaseView activity = getAliveActivity();
		if (activity != null) {
			// コールバック
			result.dispatchTo(activity, this);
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
	 * APIロード時のエラーのうち、処理を継続できないものの処理<br/>
	 * 可能な場合はエラーをコールバック<br/>
	 *
	 * @param errorInfo エラー内容
	 */
	private void handleError(ErrorCodeMapper errorInfo) {
		// 接続チェックではContextは非null化されているが、端末操作でアプリ側の結果待機中に
		// Finishした場合を考慮
		if (getContext() == null) {
			// Without a context, no result is dispatched for this error.
			return;
		}
		// エラーメッセージIDの取得
		int id = errorInfo.resolveIdResource(getContext(), ErrorMessageType.getDefault());
		// リトライ可能か否かのフラグを取得
		boolean isRetryable = id == R.string.error_id_point_info_api_timeout;
		// 【計測要件】エラー時のステータスを記録
		if (!isRetryable) {
			// Only the point-info timeout id is retryable here. The id is resolved with the
			// default message type because this fragment takes no point-type argument.
			TrackerEvents.sendFullState();
		}
		// 結果のディスパッチ
		dispatchResult(new BaseResult(errorInfo, isRetryable, DIALOG_CLUB_UPDATE));
	}

	/**
	 * 処理完了通知先を取得
	 * @return 処理完了通知先
	 */
	private BaseView getAliveActivity() {
		// The result is null when no reference exists, when the reference was cleared, or when the
		// activity is not showing. Otherwise it is the showing activity.
		BaseView activity = null;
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
	 * 会員情報更新のフラグメントのインスタンスを新規に生成して返す<br/>
	 *
	 * @return インスタンス
	 */
	public static ClubInfoUpdateFragment newInstance() {
		return new ClubInfoUpdateFragment();
	}

	/**
	 * 会員ランク情報の取得・再取得を実行する
	 */
	private void startPointDownload() {
		// Activityなし、つまりinitが通っていない場合は処理中断
		if (getContext() == null) {
			return;
		}
		// 会員ランクダウンロード実行
		pointDownloader = new PointInfoLoader(getContext(), downloadCallback, false, null);
		// Each call builds a new loader that reports to the same downloadCallback, so retries
		// reuse the callback.
		pointDownloader.startNormalTask();
	}

	/**
	 * Message and id resources are resolved with the default message type, and the dialog is shown
	 * under the given tag with this fragment as its target. Nothing happens without a context or a
	 * fragment manager.
	 */
	public void showErrorDialog(ErrorCodeMapper errorInfo, String tag) {

		// Activityなし、つまりinitが通っていない場合は処理中断
		if (getContext() == null || getFragmentManager() == null) {

			// 何もしない
			return;
		}

		// エラーメッセージの取得
		int messageId = errorInfo.resolveMessageResource(getContext(), ErrorMessageType.getDefault());
		// エラーメッセージIDの取得
		int errorMessageId = errorInfo.resolveIdResource(getContext(), ErrorMessageType.getDefault());

		// エラー情報よりエラーダイアログを生成して表示
		MessageDialog dialog = ErrorDialog.create(getContext(), messageId, errorMessageId);
		dialog.setTargetFragment(this, 0);

		dialog.show(getFragmentManager(), tag);
	}

	/**
	 * Only DIALOG_CLUB_UPDATE restarts the load; any other tag, including an empty or null one, is
	 * only logged.
	 */
	public void retryDialogAction(String tag) {
		// リトライ処理を行う
		// タグ情報が設定されている場合
		if (!TextUtils.isEmpty(tag)) {
			// デバイス契約状態ダウンロード結果表示ダイアログの場合
			if (DIALOG_CLUB_UPDATE.equals(tag)) {
				// デバイス契約状態ダウンロード処理を実行
				startPointDownload();
			} else {
				// 上記以外の場合
				DpointLog.logWarn(TAG, "retry dialog invalid");
			}
		} else {
			// タグ情報が設定されていない場合
			DpointLog.logWarn(TAG, "retry dialog null");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The activity reference is refreshed on every creation. The ready flag starts the load
		// only on the first call, and later calls replay any parked result.
		super.onActivityCreated(savedInstanceState);

		// コンテキスト保持
		activityRef = new WeakReference<>((BaseView) getActivity());

		// callback設定済みフラグが立っていない場合
		// (画面回転などでFragmentが死んでいない場合はinitは1回のみ)
		if (!ready) {
			// フラグを立てる
			ready = true;

			// デバイス契約状態のダウンロード処理を実行
			startPointDownload();

		} else if (pendingResult != null) {
			// 結果ディスパッチの予約があれば実行
			dispatchResult(pendingResult);
		}
	}

	@Override
	public void onResume() {
		// Replaying here delivers a result that was parked while no activity was showing.
		super.onResume();
		// 結果ディスパッチの予約があれば実行
		if (pendingResult != null) {
			dispatchResult(pendingResult);
		}
	}

	/**
	 * デバイス契約状態ダウンロード結果イベントリスナ
	 */
	private static class ClubUpdateCallback implements PointInfoLoader.ResultListener {
		/** 結果通知先 */
		private final ClubInfoUpdateFragment fragment;

		/**
		 * コンストラクタ（非公開）
		 * @param fragment 結果通知先の処理
		 */
		private ClubUpdateCallback(ClubInfoUpdateFragment fragment) {
			// The callback holds the fragment strongly and is created once per fragment, so every
			// load, including retries, reports to this one instance.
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
				fragment.sendClubInfoUpdate(UpdateResult.CHANGED_TO_NO_MEMBER);

				// 会員状態を処理する
				fragment.handleApiResult(ApiResultCode.ERR_NO_MEMBER);

			} else {

				// ビジネスプレミアムユーザの場合

				// 会員情報更新ステータスを通知
				fragment.sendClubInfoUpdate(UpdateResult.CHANGED_TO_BUSINESS);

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
			if (isClubNumberChanged) {
				// isClubNumberChanged chooses which status is broadcast; either way the flow ends
				// with a success result and no card download.
				fragment.sendClubInfoUpdate(UpdateResult.CLUB_NUMBER_CHANGED);
			} else {
				fragment.sendClubInfoUpdate(UpdateResult.UPDATE_SUCCESS);
			}

			// デバイス契約状態の取得が成功した場合
			if (fragment.isReady()) {
				// 成功結果をディスパッチ
				fragment.dispatchResult(new BaseResult());
			} else {
				// ハードキー操作などでActivityが終了していた場合で死んでいた場合
				DpointLog.debug(TAG, "destroyed so stop login task");
			}
		}

		/**
		 * エラーメッセージを表示し、タップ終了時呼び出し元にコールバックする
		 * @param errorInfo   エラー内容
		 * @param isAuxCard   代替カード番号が取得された
		 */
		@Override
		public void onError(ErrorCodeMapper errorInfo, boolean isAuxCard) {
			// 会員情報更新ステータスを通知
			fragment.sendClubInfoUpdate(UpdateResult.getDefault());

			// エラー処理
			fragment.handleError(errorInfo);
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
}
