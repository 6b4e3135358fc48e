/*
 * Runs each start request of this service on one background handler thread, one request at a time,
 * and stops the service once the requests are done. onCreate starts a HandlerThread named after
 * the service and binds a handler to its looper. onStartCommand turns each request into a Message
 * holding its startId. The message type is 111 with the Bundle the subclass builds, or 222 when
 * the intent is null or isReady() is false. The handler calls handleCommand only for 111 and then
 * calls stopSelf.
 */
package com.ixvano.android.dpointsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ixvano.android.dpointsdk.log.DpointLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 共通のService実装部分.
 */
abstract class BaseCommandService extends Service {

	/**
	 * Serviceを識別するためのサービス名.
	 */
	private final String serviceName;

	/**
	 * メッセージの処理を別スレッドで行うためのハンドラ.
	 */
	private ServiceHandler handler;

	/**
	 * ハンドリングを行うルーパー.
	 */
	private Looper looper;

	/**
	 * constructor.
	 *
	 * @param name Serviceの名前
	 */
	public BaseCommandService(final String name) {
		serviceName = name;
	}

	/**
	 * このService用のサービスクラス用のハンドラ.
	 * メッセージのハンドリングをクラスのルーパーを使って別スレッドで行う.
	 */
	private final class ServiceHandler extends Handler {

		/**
		 * constructor.
		 * @param looper 適用するルーパー
		 */
		private ServiceHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			// 111:コマンド処理 222:エラー(処理しない)
			if (msg.what == 111) {
				// Runs on the handler thread, so a subclass may block here; later messages wait in
				// the queue until it returns.
				BaseCommandService.this.handleCommand(msg.getData());
			}
			// stopSelf(int) stops the service only when this startId is the newest one received,
			// so with requests 1 and 2 queued, finishing 1 leaves the service running for 2.
			stopSelf(msg.arg1);
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means the service cannot be bound and is used only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		DpointLog.logStart(serviceName, "onCreate:");
		super.onCreate();
		HandlerThread thread = new HandlerThread(serviceName);
		thread.start();
		// getLooper blocks until the thread has prepared its looper, so the handler below never
		// gets a null looper.
		looper = thread.getLooper();
		handler = new ServiceHandler(looper);
		DpointLog.logEnd(serviceName, "onCreate:");
	}

	@Override
	public void onDestroy() {
		DpointLog.logStart(serviceName, "onDestroy:");
		super.onDestroy();
		if (null != looper) {
			looper.quit();
		}
		looper = null;
		handler = null;
		DpointLog.logEnd(serviceName, "onDestroy:");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		DpointLog.logStart(serviceName, "onStartCommand: startId:" + startId + " :");
		final Message msg = handler.obtainMessage();
		msg.arg1 = startId;

		int msgType = 111;
		if (intent == null) {
			msgType = 222;
			DpointLog.logEndError(serviceName, "onStartCommand : intent = null:");
		} else {
			msg.setData(buildData(intent));
		}
		// Checked after the data is attached, so while a command is being handled even a valid
		// intent becomes a 222 message that only leads to stopSelf.
		if (!isReady()) {
			msgType = 222;
			DpointLog.logEndError(serviceName, "onStartCommand : service is processing your request :");
		}
		msg.what = msgType;
		handler.sendMessage(msg);
		DpointLog.logEnd(serviceName, "onStartCommand: msgType:" + msgType + " :");
		// With START_NOT_STICKY, the system does not restart a killed service just to redeliver a
		// null intent.
		return START_NOT_STICKY;
	}

	/**
	 * Intentからコマンド処理用のBundleを構築する.
	 * @param intent Intent
	 * @return 引き渡し用Bundle
	 */
	abstract Bundle buildData(Intent intent);

	/**
	 * コマンド(Message)を処理する.
	 * ハンドラのスレッドで実行される.
	 *
	 * @param data コマンドのデータ
	 */
	abstract void handleCommand(Bundle data);

	/**
	 * 処理対象となるものかを判定を行う.
	 * trueの場合のみ処理を実行する.
	 * @return 外部からの実行依頼を受け付けている場合はtrue falseの場合は処理中
	 */
	abstract boolean isReady();

	/**
	 * CPUのコア数.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Serviceインスタンスが持つスレッドの数.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	/**
	 * Serviceインスタンスが持つスレッドの最大数.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	/**
	 * スレッド終了までの待機時間(秒).
	 */
	private static final int KEEP_ALIVE = 1;
	/**
	 * Task が push されるQueue.
	 */
	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);
	/**
	 * スレッド生成用のスレッドファクトリ.
	 */
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		// One counter is shared by every thread the static pool creates, so names run on from
		// "AsyncTask #1" across all subclasses.
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(final Runnable runnable) {
			return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
		}
	};

	/**
	 * タスク実行用のスレッドプール.
	 */
	static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
}
