/*
 * Runs an SDK initialization command in a background service. It fetches a common and a local
 * store configuration in parallel, saves them, refreshes the store resource pack when the server
 * copy is newer, and then downloads card design animations. handleCommand drives the whole
 * sequence. runStoreDownload waits on a latch that the two config tasks release from their
 * callbacks, after writing the parsed configs and HTTP status codes into this service's fields.
 * sendInitializeResult turns those fields and the repository state into one WorkerResult for an
 * INITIALIZE_FINISHED broadcast, and downloadGifFiles ends with an ANIM_DOWNLOADED broadcast whose
 * sending depends on the DownloadState that isReady can change.
 */
package com.ixvano.android.dpointsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.constants.WorkerResult;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.datamodel.StoreResourceData;
import com.ixvano.android.dpointsdk.http.HttpConnector;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.migration.DataMigrator;
import com.ixvano.android.dpointsdk.request.CardDesignDownloadTask;
import com.ixvano.android.dpointsdk.request.StoreDataCheck;
import com.ixvano.android.dpointsdk.request.StoreDataRequest;
import com.ixvano.android.dpointsdk.request.StoreResourceTask;
import com.ixvano.android.dpointsdk.storage.CardDesignManager;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InitializeService extends BaseCommandService {
	private static final String TAG = "InitializeService";
	/**
	 * Intent extra keys built from TAG, so this one is "InitializeService_001"; buildData copies
	 * all three from the start intent.
	 */
	public static final String EXTRA_COMMON_URL = TAG + "_001";
	public static final String EXTRA_LOCAL_URL = TAG + "_002";
	public static final String EXTRA_CARD_DESIGN_ID = TAG + "_003";

    /**
     * Stays -1 until a config task callback stores its HTTP response code; sendInitializeResult
     * treats any value other than 200 as a failed download.
     */
    private int commonStatusCode = -1;
    private int localStatusCode = -1;

	private DataRepository dataStore;
	private StoreData localConfig;
	private StoreData commonConfig;
	private String cardDesignId;
	/**
	 * Read by isReady and notifyAnimDownloaded to decide whether a start request may proceed and
	 * whether the animation broadcast is sent.
	 */
	private InitializeService.DownloadState state = InitializeService.DownloadState.STOPPED;

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * Returns null when the config carries no resource data or it is not valid;
     * downloadStoreResource then clears the cached resources instead of comparing versions.
     */
    private Date getResourceDate(StoreData config) {
		if(config.getStoreResourceData() == null) {
			return null;
		}
        if(!config.getStoreResourceData().isValid()) {
            return null;
        }

        String modeDateValue = config.getStoreResourceData().getStoreResourceOSInfo().getAndroidResource().getLastModifiedDate();
        return parseDate(modeDateValue);
	}

	/**
	 * Empty or unparsable text yields null rather than an exception. DateFormat.parse reads from
	 * the start of the string, so trailing text after the minutes is ignored.
	 */
	private Date parseDate(String dateValue) {
		if(TextUtils.isEmpty(dateValue)) {
			return null;
		}
		SimpleDateFormat storePackVersionFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
		try {
			return storePackVersionFormatter.parse(dateValue);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * urlCount is the number of download tasks started, so it is 0 when none were needed. The
	 * broadcast goes out only in DOWNLOADING_GIF, and the state is reset to STOPPED either way.
	 */
	private void notifyAnimDownloaded(int urlCount) {
		switch (state) {
			case DOWNLOADING_GIF:
				new BroadcastIntentSender("com.ixvano.android.dpointsdk.action.ANIM_DOWNLOADED").sendWithIds(WorkerResult.NORMAL.getValue(), urlCount);
				break;
			case DOWNLOADING_GIF_WITH_NO_CALLBACK:
			case DOWNLOADING_CONFIG:
			case STOPPED:
			default:
				DpointLog.logDebug(TAG, "stopped download GIF Animation and no callback");
		}
		state = InitializeService.DownloadState.STOPPED;
	}

	/**
	 * The store data file is deleted before the broadcast; a failed delete is only logged and does
	 * not change the result sent.
	 */
	private void notifyInitializeFinished(WorkerResult result) {
		if (!deleteFile()) {
			DpointLog.logInfo(TAG, "failed to delete file");
		}
		new BroadcastIntentSender("com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED").sendWithId(result.getValue());
		// Only a NORMAL result moves into DOWNLOADING_GIF. downloadGifFiles sets it again, so
		// ANIM_DOWNLOADED, on which SdkCore unregisters its receiver, also follows a failure.
		state = (result == WorkerResult.NORMAL) ? InitializeService.DownloadState.DOWNLOADING_GIF : InitializeService.DownloadState.STOPPED;
	}

	/**
	 * Store の初期設定ダウンロード
     */
    private void runStoreDownload(String commonUrl , String localUrl) {
	    // Both configs are cleared first so that a failed or missing callback leaves null, which
	    // saveDownloadData and sendInitializeResult read as an invalid file.
	    DpointLog.logStart(TAG, "runStoreDownload:");
        commonConfig = null;
        localConfig = null;

        // Without a network no request is made and the status codes keep their earlier values; on
        // a first run they are -1, so sendInitializeResult reports ERROR_FIRST_AND_NO_NETWORK,
        // while an initialized store is judged from its saved data.
        if(!new HttpConnector().isNetworkAvailable(getApplicationContext())){
            sendInitializeResult();
	        DpointLog.logEndError(TAG, "runStoreDownload:no download:");
            return;
        }

		// Counts one release from each config task, whether that task ends in onResponse or
		// onDownloadFailed.
		CountDownLatch latch = new CountDownLatch(2);

		DpointLog.debug(TAG, "commonUrl:"+commonUrl + " localUrl:" + localUrl);
        downloadCommonConfig(commonUrl, latch);
        downloadLocalConfig(localUrl, latch);

        try {
            // Both downloads share one 10-second budget. On timeout nothing is saved and no
            // resource download starts, and the result is a timeout error.
            boolean isFinished = latch.await(10000, TimeUnit.MILLISECONDS);
			if (isFinished) {
                saveDownloadData();
                downloadStoreResource();
                sendInitializeResult();
            } else {
				DpointLog.logWarn(TAG, "runStoreDownload: timeout");
				notifyInitializeFinished(WorkerResult.ERROR_TIMEOUT_OF_WORKER_THREAD);
            }
		} catch (InterruptedException e) {
			DpointLog.logWarnTrace(TAG, "runStoreDownload: waiting failed", e);
			notifyInitializeFinished(WorkerResult.ERROR_TIMEOUT_OF_WORKER_THREAD);
		}
        DpointLog.logEnd(TAG, "runStoreDownload:");
	}

	private void downloadCommonConfig(String commonUrl, CountDownLatch latch) {
		CommonConfigTask task = new CommonConfigTask(getApplicationContext(), commonUrl, this, latch);
		task.executeOnExecutor(BaseCommandService.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs the common config request on the shared pool and hands its outcome back through a weak
	 * reference to the service.
	 */
	private static class CommonConfigTask extends StoreDataCheck {
		private final WeakReference<InitializeService> serviceRef;
		private final CountDownLatch latch;

		private CommonConfigTask(Context context, String commonUrl, InitializeService service, CountDownLatch latch) {
			super(context, commonUrl);
			this.serviceRef = new WeakReference<>(service);
			this.latch = latch;
		}

		@Override
		protected void onDownloadFailed(int errorCode) {
			super.onDownloadFailed(errorCode);

			InitializeService service = (serviceRef != null) ? serviceRef.get() : null;
			if(service == null) {
				DpointLog.logWarn(TAG,"downloadCommonConfigFile failed because service removed");
				return;
			}
			// responseCode is the field kept by the superclass; the latch is released even on
			// failure so runStoreDownload does not wait out the full timeout.
			service.commonStatusCode = responseCode;
			latch.countDown();
		}

		@Override
		protected void onResponse(HttpURLConnection connection) {
			super.onResponse(connection);

			InitializeService service = (serviceRef != null) ? serviceRef.get() : null;
			if(service == null) {
				DpointLog.logWarn(TAG,"downloadCommonConfigFile failed because service removed");
				return;
			}
			service.commonStatusCode = responseCode;
			// Only a 200 with parsed store data is kept; any other code leaves commonConfig null.
			if (responseCode == HttpURLConnection.HTTP_OK && storeData != null) {
				service.commonConfig = storeData;
			} else {
				DpointLog.logWarn(TAG, "downloadCommonConfigFile failed resultCode:" + responseCode);
			}
			latch.countDown();
		}
	}

	/**
	 * Every task's card design is collected, including those whose download did not finish in
	 * time, before the repository rewrites file paths and saves the list.
	 */
	private void saveCardDesigns(List<CardDesignDownloadTask> tasks) {
		List<CardDesignPreferenceData> items = new LinkedList<>();
		for(CardDesignDownloadTask task: tasks) {
			CardDesignPreferenceData item = task.getCardDesign();
			items.add(item);
		}
		CardDesignManager manager = new CardDesignManager(dataStore);
		List<CardDesignPreferenceData> designs = manager.restoreFilePaths(items);
		dataStore.updateCardDesigns(this, designs);

		// Runs after updateCardDesigns so that the app's chosen design is applied to the freshly
		// saved list.
		migrateCardDesign();
	}

	private void downloadLocalConfig(String localUrl, CountDownLatch latch) {
		LocalConfigTask task = new LocalConfigTask(getApplicationContext(), localUrl, this, latch);
		task.executeOnExecutor(BaseCommandService.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Counterpart of CommonConfigTask for the local config; its status code decides the 404 check
	 * in sendInitializeResult.
	 */
	private static class LocalConfigTask extends StoreDataRequest {
		private final WeakReference<InitializeService> serviceRef;
		private final CountDownLatch latch;

		private LocalConfigTask(Context context, String localUrl, InitializeService service, CountDownLatch latch) {
			super(context, localUrl);
			this.latch = latch;
			this.serviceRef = new WeakReference<>(service);
		}

		@Override
		protected void onDownloadFailed(int errorCode) {
			super.onDownloadFailed(errorCode);

			InitializeService service = (serviceRef != null) ? serviceRef.get() : null;
			if(service == null) {
				DpointLog.logWarn(TAG,"downloadLocalConfigFile: service was removed");
				return;
			}

			service.localStatusCode = responseCode;
			this.latch.countDown();
		}

		@Override
		protected void onResponse(HttpURLConnection connection) {
			super.onResponse(connection);

			InitializeService service = (serviceRef != null) ? serviceRef.get() : null;
			if(service == null) {
				DpointLog.logWarn(TAG,"downloadLocalConfigFile: service was removed");
				return;
			}

			service.localStatusCode = responseCode;
			// A non-200 code or unparsed body leaves localConfig null, which later causes
			// ERROR_LOCAL_FILE_ERROR on a first run.
			if (service.localStatusCode == HttpURLConnection.HTTP_OK && storeData != null) {
				service.localConfig = storeData;
			} else {
				DpointLog.logWarn(TAG, "downloadLocalConfigFile: failed responseCode:" + service.localStatusCode);
			}
			this.latch.countDown();
		}
	}

    private boolean deleteFile() {
		DataRepository dataRepository = new DataRepository(getApplicationContext());
		return dataRepository.deleteStoreDataFile(this);
    }

	/**
	 * Works only from the local config. If the server's resource date is missing, the cached
	 * resources and the store state are reset; otherwise the pack is fetched only when it is newer
	 * than the stored date.
	 */
	private void downloadStoreResource() {
		if (localConfig == null) { return; }

		Date resourceDate = getResourceDate(localConfig);
		if (resourceDate == null) {
			new StoreResourceProvider(dataStore, this).clearCache();
			dataStore.resetStoreState();
			return;
		}

		Date storeResourceVersion = parseDate(dataStore.getStoreResourceDate());
		// An equal or older server date skips the download; a stored date that cannot be parsed
		// counts as missing, so the pack is fetched.
		if (storeResourceVersion != null && resourceDate.getTime() <= storeResourceVersion.getTime()) {
			return;
		}

        CountDownLatch latch = new CountDownLatch(1);
        ResourceDownloadTask resourceDownloadTask = new ResourceDownloadTask(this, localConfig.getStoreResourceData().getStoreResourceOSInfo().getAndroidResource(), latch);
        resourceDownloadTask.executeOnExecutor(BaseCommandService.THREAD_POOL_EXECUTOR);
        try {
            // The result of await is not checked, so after 5 seconds initialization continues
            // while the task may still be running.
            latch.await(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignore) {
			DpointLog.logWarn(TAG, "runStoreDownload: timeout");
        }
    }

    private boolean isNotInitialized() {
		return (!dataStore.isStoreEnabled());
    }

	/**
	 * No-op when no card design id was passed in. The cache flag is reset only when the manager
	 * reports that it applied the id.
	 */
	private void migrateCardDesign() {
		if(TextUtils.isEmpty(cardDesignId)) {
			return;
		}
		CardDesignManager manager = new CardDesignManager(dataStore);
		boolean isProcessed = manager.applyFilePath(cardDesignId);
		if(!isProcessed) {
			return;
		}
		DpointLog.debug(TAG, "migrate app card design:" + cardDesignId);
		dataStore.resetCacheFlag();
	}

	/**
	 * Runs after the initialize result has been broadcast, so a listener sees INITIALIZE_FINISHED
	 * before ANIM_DOWNLOADED.
	 */
	private void downloadGifFiles() {
		state = InitializeService.DownloadState.DOWNLOADING_GIF;

		CardDesignManager manager = new CardDesignManager(dataStore);
		List<CardDesignDownloadTask> tasks = manager.buildDesignItems(this);
		if(tasks.isEmpty()) {
			saveCardDesigns(tasks);
			notifyAnimDownloaded(0);
			DpointLog.logDebug(TAG,"runGifFileDownload no download file");
			return;
		}
		final CountDownLatch latch = new CountDownLatch(tasks.size());
		for(CardDesignDownloadTask task: tasks) {
			task.setListener(new CardDesignDownloadTask.DownloadListener() {
				@Override
				public void onDownloaded() {
					latch.countDown();
					DpointLog.logDebug(TAG,"runGifFileDownload download finish rest:" + latch.getCount());
				}
			});
			DpointLog.logDebug(TAG,"runGifFileDownload start download" + task.getCardDesign().getUrl());
			task.executeOnExecutor(BaseCommandService.THREAD_POOL_EXECUTOR);
		}

		try {
			// The wait grows with the number of files: three tasks allow up to 15 seconds. Designs
			// are saved whether or not every listener fired.
			latch.await(((long)tasks.size()) * 5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			DpointLog.logWarnTrace(TAG, "runGifFileDownload: waiting failed", e);
		}
		saveCardDesigns(tasks);
		notifyAnimDownloaded(tasks.size());
	}

	/**
	 * Counts down only after the superclass has finished its background work, so
	 * downloadStoreResource waits for the download itself and not just its start.
	 */
	private static class ResourceDownloadTask extends StoreResourceTask {
		private final CountDownLatch latch;
		ResourceDownloadTask(Context context, StoreResourceData resourceData, CountDownLatch latch) {
			super(context, resourceData);
			this.latch = latch;
		}

		@Override
		protected Void doInBackground(Void... params) {
			super.doInBackground(params);
			// Releases the service waiting for the resource download
			latch.countDown();
			return null;
		}
	}

    /**
     * ダウンロードしたデータを保存する
     */
	private void saveDownloadData() {
		DpointLog.logStart(TAG, "saveDownloadData:");
		// Before the store is first set up, both configs must be present, and they are saved
		// together with the two-argument overload. Once initialized, each config is saved on its
		// own, so one valid file still updates the store.
		if (isNotInitialized()) {
            if(commonConfig != null && localConfig != null) {
                dataStore.setStoreData(commonConfig, false);
                dataStore.setStoreData(localConfig, false);
            } else {
				DpointLog.logWarn(TAG, "saveDownloadData:failed to save download data with data invalidation");
            }
        } else {
			if (commonConfig != null) {
				dataStore.setStoreData(commonConfig);
			} else {
				DpointLog.logWarn(TAG, "saveDownloadData:common data file is invalid");
			}
			if (localConfig != null) {
				dataStore.setStoreData(localConfig);
			} else {
				DpointLog.logWarn(TAG, "saveDownloadData:local data file is invalid");
			}
        }
		DpointLog.logEnd(TAG, "saveDownloadData:");
	}

    /**
     * A local 404 is checked first and outranks every other outcome, giving ERROR_PARAM_INVALID
     * even on a first run.
     */
    private void sendInitializeResult() {
	    DpointLog.logStart(TAG, "sendInitializeResult:");
        if (localStatusCode == HttpURLConnection.HTTP_NOT_FOUND) {
			DpointLog.logWarn(TAG, "sendInitializeResult: 404 response");
			notifyInitializeFinished(WorkerResult.ERROR_PARAM_INVALID);
	        DpointLog.logEndError(TAG, "sendInitializeResult: 404 error");
            return;
        }
        // Evaluated again here, after saveDownloadData, so it reflects whatever that save left in
        // the repository.
        if (isNotInitialized()) {
            if (localStatusCode != HttpURLConnection.HTTP_OK || commonStatusCode != HttpURLConnection.HTTP_OK) {
				this.dataStore = new DataRepository(getApplicationContext());
				DpointLog.logWarn(TAG, "sendInitializeResult: network error local:" + localStatusCode + " common:" + commonStatusCode);
				notifyInitializeFinished(WorkerResult.ERROR_FIRST_AND_NO_NETWORK);
		        DpointLog.logEndError(TAG, "sendInitializeResult: ERROR_FIRST_AND_NO_NETWORK");
            } else if(localConfig == null){
				DpointLog.logWarn(TAG, "sendInitializeResult local config file is invalid");
				notifyInitializeFinished(WorkerResult.ERROR_LOCAL_FILE_ERROR);
		        DpointLog.logEndError(TAG, "sendInitializeResult: ERROR_LOCAL_FILE_ERROR");
            } else if(commonConfig == null){
				DpointLog.logWarn(TAG, "sendInitializeResult common config file is invalid");
				notifyInitializeFinished(WorkerResult.ERROR_COMMON_FILE_ERROR);
		        DpointLog.logEndError(TAG, "sendInitializeResult: ERROR_COMMON_FILE_ERROR");
            } else {
				DpointLog.logWarn(TAG, "sendInitializeResult: file access timeout error");
				notifyInitializeFinished(WorkerResult.ERROR_TIMEOUT_OF_WORKER_THREAD);
		        DpointLog.logEndError(TAG, "sendInitializeResult: ERROR_TIMEOUT_OF_WORKER_THREAD");
            }
        } else {
			// dataStore is null when the command stopped before handleCommand created it. The
			// emptiness check uses a new repository instance.
			if (dataStore != null) {
				dataStore.clearStoreCache();
			}
	        if (!(new DataRepository(getApplicationContext())).isStoreEmpty()) {
		        DpointLog.logDebug(TAG, "sendInitializeResult: NORMAL");
	            notifyInitializeFinished(WorkerResult.NORMAL);
		        DpointLog.logEnd(TAG, "sendInitializeResult");
				return;
            } else {
		        DpointLog.logWarn(TAG, "sendInitializeResult: ERROR_STORE_NOT_AVAILABLE");
		        notifyInitializeFinished(WorkerResult.ERROR_STORE_NOT_AVAILABLE);
				DpointLog.logEndError(TAG, "sendInitializeResult: selected store is not available");
            }
        }
    }

	@Override
	Bundle buildData(Intent intent) {
		Bundle extras = new Bundle();
		extras.putString(EXTRA_COMMON_URL, intent.getStringExtra(EXTRA_COMMON_URL));
		extras.putString(EXTRA_LOCAL_URL, intent.getStringExtra(EXTRA_LOCAL_URL));
		extras.putString(EXTRA_CARD_DESIGN_ID, intent.getStringExtra(EXTRA_CARD_DESIGN_ID));
		return extras;
	}

	@Override
	void handleCommand(Bundle extras) {
		DpointLog.logStart(TAG, ".onHandleCommand:");
		// Set before validation so isReady answers false for the whole config phase, including the
		// early error returns.
		state = InitializeService.DownloadState.DOWNLOADING_CONFIG;

		if(extras == null) {
			DpointLog.logWarn(TAG, "commonUrl is empty");
			notifyInitializeFinished(WorkerResult.ERROR_PARAM_INVALID);
			DpointLog.logEndError(TAG, ".onHandleCommand:");
			return;
		}
		String commonUrl = extras.getString(EXTRA_COMMON_URL);
		if(TextUtils.isEmpty(commonUrl)) {
			DpointLog.logWarn(TAG, "commonUrl is empty");
			notifyInitializeFinished(WorkerResult.ERROR_PARAM_INVALID);
			DpointLog.logEndError(TAG, ".onHandleCommand:");
			return;
		}
		String localUrl = extras.getString(EXTRA_LOCAL_URL);
		if(TextUtils.isEmpty(localUrl)) {
			DpointLog.logWarn(TAG, "localUrl is empty");
			notifyInitializeFinished(WorkerResult.ERROR_PARAM_INVALID);
			DpointLog.logEndError(TAG, ".onHandleCommand:");
			return;
		}
		cardDesignId = extras.getString(EXTRA_CARD_DESIGN_ID);
		dataStore = new DataRepository(getApplicationContext());
		// Migration runs only while the cache flag is unset, and it runs before clearCacheFiles so
		// old data is moved before cache files are removed.
		if (!dataStore.isCacheSet()) {
			new DataMigrator(this, dataStore).migrate();
			dataStore.clearCacheFiles();
		}
		runStoreDownload(commonUrl, localUrl);
		// GIF downloads run even after a failed initialization, and their completion is
		// broadcast unless a start request arrived meanwhile.
		downloadGifFiles();
		// Resets the state even if the GIF phase was skipped or did not broadcast.
		state = InitializeService.DownloadState.STOPPED;
		DpointLog.logEnd(TAG, ".onHandleCommand:");
	}

	@Override
	boolean isReady() {
		DpointLog.logDebug(TAG, "mState:" + state);
		boolean ready = true;
		switch (state) {
			case DOWNLOADING_CONFIG:
				ready = false;
				break;
			case DOWNLOADING_GIF:
				state = InitializeService.DownloadState.DOWNLOADING_GIF_WITH_NO_CALLBACK;
			case DOWNLOADING_GIF_WITH_NO_CALLBACK:
			case STOPPED:
			default:
				break;
		}
		return ready;
	}

	/**
	 * STOPPED is idle, DOWNLOADING_CONFIG covers the config and resource phase, and the two GIF
	 * states differ only in whether notifyAnimDownloaded broadcasts.
	 */
	private enum DownloadState {
		STOPPED,
		DOWNLOADING_CONFIG,
		DOWNLOADING_GIF,
		DOWNLOADING_GIF_WITH_NO_CALLBACK
	}
}
