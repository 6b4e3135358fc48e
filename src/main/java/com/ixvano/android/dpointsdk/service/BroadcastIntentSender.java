package com.ixvano.android.dpointsdk.service;

import android.content.Intent;

import com.ixvano.android.dpointsdk.broadcast.ReceiverRegistry;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.UpdateResult;

/**
 * ブロードキャストインテントの送信を担当するクラス.
 */
public class BroadcastIntentSender {

	/**
	 * 拡張情報取得用キー1.
	 */
	public static final String EXTRA_ID;
	/**
	 * 拡張情報取得用キー2.
	 */
	public static final String EXTRA_FLAG;
	/**
	 * 拡張情報取得用キー3.
	 */
	public static final String EXTRA_ID_2;

	/**
	 * キーのプリフィックス.
	 */
	private static final String PREFIX = "b";

	static {
		// Every key is built from PREFIX, so receivers must read the same "b_" values.
		EXTRA_ID = PREFIX + "_001";
		EXTRA_FLAG = PREFIX + "_002";
		EXTRA_ID_2 = PREFIX + "_002";
	}

	/**ブロードキャストのディスパッチャ.*/
	private final ReceiverRegistry dispatcher;
	/**送信情報.*/
	private final Intent intent;

	/**
	 * constructor.
	 * @param action Intent#getAction
	 */
	public BroadcastIntentSender(final String action) {
		// The dispatcher is looked up once per sender, and a null dispatcher makes every send a
		// silent no-op.
		dispatcher = SdkCore.getInstance().getBroadcastRegistrar();
		// Extras accumulate on this single intent, so a sender reused after a send carries the
		// earlier extras too.
		intent = new Intent(action);
	}

	/**
	 * インテントを送信する.
	 */
	private void sendIntent() {
		if (null != dispatcher) {
			dispatcher.enqueueBroadcast(intent);
		}
	}

	/**
	 * ブロードキャストインテントの送信を行う.
	 */
	public void send() {
		sendIntent();
	}

	/**
	 * id付きのブロードキャストインテントを送信する.
	 * @param id UpdateStateのId
	 */
	void sendWithId(final int id) {
		intent.putExtra(EXTRA_ID, id);
		sendIntent();
	}

	/**
	 * id付きのブロードキャストインテントを送信する.
	 * @param id1 1つ目のId
	 * @param id2 2つ目のId
	 */
	void sendWithIds(final int id1, final int id2) {
		putIntExtra(EXTRA_ID, id1);
		putIntExtra(EXTRA_ID_2, id2);
		sendIntent();
	}

	/**
	 * id付きのブロードキャストインテントを送信する.
	 * @param id UpdateStateのId
	 * @param flag フラグ
	 */
	void sendWithFlag(final int id, final boolean flag) {
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_FLAG, flag);
		sendIntent();
	}

	/**
	 * 更新状況(UpdateState)を含めたブロードキャストインテントを送信する.
	 * @param state 更新状態(UpdateState)
	 */
	public void sendUpdateState(final UpdateResult state) {
		// Unlike the other senders, this key is a literal rather than built from PREFIX.
		putIntExtra("dpointClubInfoUpdateState", state.getValue());
		sendIntent();
	}

	/**
	 * インテントの処理用.
	 * @param key キー
	 * @param value int型による値
	 */
	void putIntExtra(final String key, final int value) {
		intent.putExtra(key, value);
	}
}
