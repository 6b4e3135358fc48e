/*
 * Records analytics for screen views and user actions. Each public send method logs a Firebase
 * Analytics event, then stores the user action as a row in a local SQLite queue rather than
 * posting it at once. A row holds the action's fields as tab-separated key:value text, plus a
 * ua_seqno built from the OAuth uuid and the row id. sendLogQueueIfNeeded deletes rows older than
 * seven days, can flag every row as waiting, and posts all waiting rows as one newline-joined
 * payload; when none wait it calls the activity's scheduleSendLogEvent instead, and
 * clearWaitingLogs removes the waiting rows. In debug mode each event is also mirrored to a local
 * HTTP server by background tasks.
 */
package com.seldezo.androidstudiotemplate.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;

import com.seldezo.androidstudiotemplate.AppConfig;
import com.seldezo.androidstudiotemplate.AppConfigAuto;
import com.seldezo.androidstudiotemplate.TopActivity;
import com.seldezo.androidstudiotemplate.model.SendLogModel;
import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.net.RequestPoolManager;
import com.apparelweb.libv2.setting.EverforthOAuth20StatusManager;
import com.apparelweb.libv2.util.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class EverforthSendLog {
    private static final String TAG = "EverforthSendLog";


    // 環境による書き込み先 URLの定義．
    // デバッグ時用
    private static final String GOOGLE_ANALYTICS_DEBUG_SELF_IP =
            "192.168.1.31";
    /**
     * Host of the local debug servers that the debug tasks post to; these posts happen only when
     * Log.isDebugMode is set.
     */
    private static final String USER_ACTION_DEBUG_SELF_IP = "192.168.1.31";


    // ############################
    // action 系
    // ############################
    public static String GA_EV_CATEGORY = "ga_category";
    public static String GA_EV_ACTION = "ga_action";
    public static String GA_EV_LABEL = "ga_label";
    public static String GA_EV_VALUE = "ga_value";

    // ############################
    // screen 系
    // ############################
    public static String GA_SC_TAG = "ga_tag";

    // ############################
    // User Action系
    // ############################
    public static String UA_KIND = "kind";
    /**
     * Keys for user action fields; each of these names also appears in TSV_FIELDS, which fixes
     * their column in paramsToTSV.
     */
    public static String UA_MEDIA_CONTEXT = "media_context";
    public static String UA_MEDIA_CONTEXT_QUALIFIR = "media_context_qualifier";
    public static String UA_TRIGGER_OPERATION = "trigger_operation";
    public static String UA_RESOURCE = "resource";
    public static String UA_RESOURCE_ID = "resourceid";
    public static String UA_RESOURCE_NAME = "resourcename";
    public static String UA_RESOURCE_FILTER = "resource_filter";
    public static String UA_MEDIATOR = "mediator";
    public static String UA_MEDIATOR_ID = "mediatorid";
    public static String UA_MEDIATOR_NAME = "mediatorname";
    public static String UA_TIMESTAMP = "timestamp";
    public static String UA_INDICATION = "indication";


    /**
     * Fixed column order for paramsToTSV: every output line has these 14 columns, a missing key
     * gives an empty cell, and os is always filled with android.
     */
    private static final String[] TSV_FIELDS = {
            "os", "timestamp", "kind", "media_context",
            "media_context_qualifier", "trigger_operation", "resource",
            "resourceid", "resourcename", "resource_filter", "mediator",
            "mediatorid", "mediatorname", "indication"
    };

    /**
     * Created once by getInstance and never reset, so the Context passed first is the one used for
     * every later Firebase call.
     */
    private static EverforthSendLog instance;
    private Context mContext;
    private ArrayList<SendLogModel> logQue =
            new ArrayList<SendLogModel>();

    private EverforthSendLog(Context context) {
        mContext = context;
    }

    /**
     * The class lock makes the null check and the creation atomic, so concurrent first calls share
     * one instance; the context argument of later calls is ignored.
     */
    public static EverforthSendLog getInstance(Context context) {
        synchronized (EverforthSendLog.class) {
            if (null == instance) {
                instance = new EverforthSendLog(context);
            }
            return instance;
        }
    }

    /**
     * Each public send method follows the same order: the Firebase event first, then
     * sendUserAction, which queues the action in the local database; the variants differ only in
     * which event and label they log.
     */
    public void sendView(final Activity act, final SendLogModel model) {
        // google analyticsの画面遷移を送る
        sendGoogleAnalyticsView(model);
        sendUserAction(act, model);
    }

    public void sendAction(final Activity act, final SendLogModel model) {
        // Google Analyticsイベント送信
        sendGoogleAnalyticsEvent(model);

        // ユーザ行動ログ送信
        sendUserAction(act, model);
    }

    /**
     * Uses the model's resource id as the event label, so a resource id of 123 is logged with
     * label 123.
     */
    public void sendActionWithLabel(final Activity act,
            final SendLogModel model) {
        // Google Analyticsイベント送信
        sendGoogleAnalyticsEventWithLabel(model, model.getResourceId());

        // ユーザ行動ログ送信
        sendUserAction(act, model);
    }

    /**
     * The label comes from the model's link label.
     */
    public void sendLinkAction(final Activity act,
            final SendLogModel model) {
        // Google Analyticsイベント送信
        sendGoogleAnalyticsLinkEvent(model);

        // ユーザ行動ログ送信
        sendUserAction(act, model);
    }

    /**
     * The given url becomes the event label unchanged.
     */
    public void sendUrlAction(final Activity act,
            final SendLogModel model, final String url) {
        // Google Analyticsイベント送信
        sendGoogleAnalyticsUrlEvent(model, url);

        // ユーザ行動ログ送信
        sendUserAction(act, model);
    }

    /**
     * Logs a SELECT_CONTENT event whose screen name is the event category; no SCREEN_VIEW event is
     * sent.
     */
    public void sendViewWithAction(final Activity act,
            final SendLogModel model, final String value_label) {
        // Google Analytics画面遷移送信
        sendGoogleAnalyticsViewAndEventWithLabel(model, value_label);

        // ユーザ行動ログ送信
        sendUserAction(act, model);
    }

    public void saveUserActionsToExternalLog(Activity act,
            String log_payload) {
    }


    // -------------------------
    // 以下、GoogleAnalytics送信
    // -------------------------
    private void sendGoogleAnalyticsView(final SendLogModel model) {
        // In debug mode the view is also mirrored to the local debug server; the Firebase event
        // below is sent in both modes.
        if (Log.isDebugMode) {
            sendGoogleAnalyticsViewForDebug(model);
        }


        try {
            // Obtain the FirebaseAnalytics instance.
            final FirebaseAnalytics mFirebaseAnalytics =
                    FirebaseAnalytics.getInstance(mContext);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,
                    model.getScreenValueTag());
            // Screen views carry the model's screen tag as the screen name.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,
                    bundle);

        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * The label comes from getEventValueLabel; the public wrappers below differ only in where the
     * label comes from.
     */
    public void sendGoogleAnalyticsEvent(final SendLogModel model) {

        sendGoogleAnalyticsEventWithLabel(model, model.getEventValueLabel());
    }

    /**
     * Logs only the event, with the caller's label; no screen view is sent.
     */
    public void sendGoogleAnalyticsViewWithActionEvent(
            final SendLogModel model, final String value_label) {

        sendGoogleAnalyticsEventWithLabel(model, value_label);
    }

    public void sendGoogleAnalyticsLinkEvent(final SendLogModel model) {

        sendGoogleAnalyticsEventWithLabel(model, model.getEventLinkLabel());
    }

    public void sendGoogleAnalyticsUrlEvent(final SendLogModel model,
            final String url) {

        sendGoogleAnalyticsEventWithLabel(model, url);
    }

    /**
     * Maps the model to a SELECT_CONTENT event: category to CONTENT_TYPE, action to ITEM_NAME, and
     * the label under the custom key label, where a null label is put as null.
     */
    private void sendGoogleAnalyticsEventWithLabel(final SendLogModel model,
            final String value_label) {
        if (Log.isDebugMode) {
            sendGoogleAnalyticsEventWithLabelForDebug(model, value_label);
        }

        try {
            // Obtain the FirebaseAnalytics instance.
            final FirebaseAnalytics mFirebaseAnalytics =
                    FirebaseAnalytics.getInstance(mContext);

            Bundle bundle = new Bundle();
            bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    model.getEventCategory());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    model.getEventAction());
            bundle.putString("label", value_label);
            mFirebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    private void sendGoogleAnalyticsViewAndEventWithLabel(final SendLogModel model,
            final String value_label) {

        if (Log.isDebugMode) {
            sendGoogleAnalyticsViewAndEventWithLabelForDebug(model, value_label);
        }

        try {
            // Obtain the FirebaseAnalytics instance.
            final FirebaseAnalytics mFirebaseAnalytics =
                    FirebaseAnalytics.getInstance(mContext);

            // Same event type as sendGoogleAnalyticsEventWithLabel, but the category goes under
            // SCREEN_NAME and the action is not sent.
            Bundle bundle = new Bundle();
            bundle.putString(
                    FirebaseAnalytics.Param.SCREEN_NAME,
                    model.getEventCategory());
            bundle.putString("label", value_label);
            mFirebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    // ---------------------------
    // ここまで、GoogleAnalytics送信
    // ---------------------------


    private void sendUserAction(final Activity act, final SendLogModel model) {

        // The debug mirror runs on its own AsyncTask, so it does not hold up the queue write
        // below.
        if (Log.isDebugMode) {
            sendUserActionForDebug(act, model);
        }

        // The helpers are rebuilt from the activity on every call and kept in instance fields
        // shared by the rest of the object.
        mClient = JsonCacheManagerBuilder.build(act);
        mRPM = RequestPoolManager.getInstance(
                act.getApplicationContext(), mClient);
        mOAuth = EverforthOAuth20StatusManager
                .getInstance(act);

        // 送信先URLを生成
        String url = AppConfig.getURLUserActionBaseForPOST();

        // 3.SendLogModelの内容を送信用のHashMap内容に変換
        HashMap<String, String> params = this.removeNullParams(model.getAllMap());

        // These params feed only the debug log lines here; addLog filters the model again for the
        // row it stores.
        Log.d("UserAction", "=====================");
        for (String key : params.keySet()) {
            Log.d("UserAction", key + " = " + params.get(key));
        }

        // The OAuth uuid becomes the prefix of this row's ua_seqno in addLog.
        String uuid = mOAuth.get().uuid;
        LogDB logDB =
                new LogDB(act);
        // Nothing is posted here: the action only joins the local queue, and sendLogQueueIfNeeded
        // sends it later.
        logDB.addLog(model, uuid);
        logDB.close();

    }

    // --------------- 以下、DebugTask -------------------
    private void sendUserActionForDebug(final Activity act, final SendLogModel log) {
        // Each debug helper hands the model, and the label where there is one, to its task through
        // fields, then passes a base URL ending in ? so the task can append the query string.
        UserActionDebugTask task = new UserActionDebugTask();
        task.log = log;
        // User actions go to port 4567; the three analytics debug helpers use port 5678.
        task.execute(new String[]{"http://" + USER_ACTION_DEBUG_SELF_IP + ":4567/action?"});
    }

    private void sendGoogleAnalyticsViewForDebug(final SendLogModel log) {
        GoogleAnalyticsViewDebugTask task = new GoogleAnalyticsViewDebugTask();
        task.log = log;
        task.execute(new String[]{"http://" + GOOGLE_ANALYTICS_DEBUG_SELF_IP + ":5678/action?"});
    }

    private void sendGoogleAnalyticsEventWithLabelForDebug(final SendLogModel log,
            final String label) {
        GoogleAnalyticsEventDebugTask task = new GoogleAnalyticsEventDebugTask();
        task.log = log;
        task.label = label;
        task.execute(new String[]{"http://" + GOOGLE_ANALYTICS_DEBUG_SELF_IP + ":5678/action?"});
    }

    private void sendGoogleAnalyticsViewAndEventWithLabelForDebug(final SendLogModel log,
            final String label) {
        GoogleAnalyticsViewAndEventDebugTask task = new GoogleAnalyticsViewAndEventDebugTask();
        task.log = log;
        task.label = label;
        task.execute(new String[]{"http://" + GOOGLE_ANALYTICS_DEBUG_SELF_IP + ":5678/action?"});
    }

    /**
     * Posts one user action to the debug server with every field as a query parameter; a null
     * field is sent as an empty value, each value is URL-encoded as UTF-8, and the request body is
     * empty.
     */
    private class UserActionDebugTask extends AsyncTask<String, Void, String> {
        public SendLogModel log;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String url = arg0[0];
                String param;

                // os
                param = "android";
                // os comes first with no leading &, since the base URL already ends in ?; every
                // later parameter starts with &.
                url += "os=" + param;

                // kind
                param = "";
                if (null != log.getKind()) {
                    param = URLEncoder
                            .encode(log.getKind(), "UTF-8");
                }
                url += "&kind=" + param;

                // media context
                param = "";
                if (null != log.getMediaContext()) {
                    param = URLEncoder.encode(log.getMediaContext(),
                            "UTF-8");
                }
                url += "&media_context=" + param;

                // media context qualifir
                param = "";
                if (null != log.getMediaContextQualifier()) {
                    param = URLEncoder.encode(
                            log.getMediaContextQualifier(), "UTF-8");
                }
                url += "&media_context_qualifier=" + param;

                // trigger operation
                param = "";
                if (null != log.getTriggerOperation()) {
                    param = URLEncoder.encode(log.getTriggerOperation(),
                            "UTF-8");
                }
                url += "&trigger_operation=" + param;

                // resource
                param = "";
                if (null != log.getResource()) {
                    param = URLEncoder.encode(log.getResource(),
                            "UTF-8");
                }
                url += "&resource=" + param;

                // resource id
                param = "";
                if (null != log.getResourceId()) {
                    param = URLEncoder.encode(log.getResourceId(),
                            "UTF-8");
                }
                url += "&resourceid=" + param;

                // resource name
                param = "";
                if (null != log.getResourceName()) {
                    param = URLEncoder.encode(log.getResourceName(),
                            "UTF-8");
                }
                url += "&resourcename=" + param;

                // resource_filter
                param = "";
                if (null != log.getResourceFilter()) {
                    param = URLEncoder.encode(log.getResourceFilter(),
                            "UTF-8");
                }
                url += "&resource_filter=" + param;

                // mediator
                param = "";
                if (null != log.getMediator()) {
                    param = URLEncoder.encode(log.getMediator(),
                            "UTF-8");
                }
                url += "&mediator=" + param;

                // mediator id
                param = "";
                if (null != log.getMediatorId()) {
                    param = URLEncoder.encode(log.getMediatorId(),
                            "UTF-8");
                }
                url += "&mediatorid=" + param;

                // mediator name
                param = "";
                if (null != log.getMediatorName()) {
                    param = URLEncoder.encode(log.getMediatorName(),
                            "UTF-8");
                }
                url += "&mediatorname=" + param;

                // indication
                param = "";
                if (null != log.getIndication()) {
                    param = URLEncoder.encode(log.getIndication(), "UTF-8");
                }
                url += "&indication=" + param;

                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(url);
                // The response is not read; network errors are printed and the task returns null.
                client.execute(request);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    // ###################################################
    // Google Analytics View Debug Task
    // ###################################################
    private class GoogleAnalyticsViewDebugTask extends
            AsyncTask<String, Void, String> {
        public SendLogModel log;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String url = arg0[0];
                String param;

                // os
                param = "android";
                // Sends the same parameter set as the event tasks but leaves the four event fields
                // empty, so the server gets one shape for views and events.
                url += "os=" + param;

                // category
                url += "&Event_category=";

                // action
                url += "&Event_action=";

                // label
                url += "&Event_label=";

                // value
                url += "&Event_value=";

                // ValueTag
                param = "";
                if (null != log.getScreenValueTag()) {
                    param = URLEncoder.encode(log.getScreenValueTag(),
                            "UTF-8");
                }
                url += "&ValueTag=" + param;

                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(url);
                client.execute(request);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    // ###################################################
    // Google Analytics Event Debug Task
    // ###################################################
    private class GoogleAnalyticsEventDebugTask extends
            AsyncTask<String, Void, String> {
        public SendLogModel log;
        public String label;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String url = arg0[0];
                String param;

                // os
                param = "android";
                url += "os=" + param;

                // category
                param = "";
                if (null != log.getEventCategory()) {
                    param = URLEncoder.encode(
                            log.getEventCategory(), "UTF-8");
                }
                url += "&Event_category=" + param;

                // action
                param = "";
                if (null != log.getEventAction()) {
                    param = URLEncoder.encode(
                            log.getEventAction(), "UTF-8");
                }
                url += "&Event_action=" + param;

                // label
                param = "";
                // Uses the label passed in by the caller, so the mirror matches the label Firebase
                // received.
                if (null != label) {
                    param = URLEncoder.encode(label, "UTF-8");
                }
                url += "&Event_label=" + param;

                // value
                url += "&Event_value=";

                // ValueTag
                url += "&ValueTag=";

                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(url);
                client.execute(request);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    // ###################################################
    // Google Analytics View And Event Debug Task
    // ###################################################
    private class GoogleAnalyticsViewAndEventDebugTask extends
            AsyncTask<String, Void, String> {
        public SendLogModel log;
        public String label;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String url = arg0[0];
                String param;

                // os
                param = "android";
                url += "os=" + param;

                // category
                param = "";
                if (null != log.getEventCategory()) {
                    param = URLEncoder.encode(
                            log.getEventCategory(), "UTF-8");
                }
                url += "&Event_category=" + param;

                // action
                param = "";
                if (null != log.getEventAction()) {
                    param = URLEncoder.encode(
                            log.getEventAction(), "UTF-8");
                }
                url += "&Event_action=" + param;

                // label
                param = "";
                if (null != label) {
                    param = URLEncoder.encode(label, "UTF-8");
                }
                url += "&Event_label=" + param;

                // value
                url += "&Event_value=";

                // ValueTag
                param = "";
                // Unlike the event-only task, this one also fills ValueTag from the screen tag.
                if (null != log.getScreenValueTag()) {
                    param = URLEncoder.encode(log.getScreenValueTag(),
                            "UTF-8");
                }
                url += "&ValueTag=" + param;

                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(url);
                client.execute(request);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    // --------------- ここまで、DebugTask -------------------

    // ################################################################
    // これより下は、送信機能
    // ################################################################

    private JsonCacheManager mClient;
    private RequestPoolManager mRPM;
    /**
     * Set on each sendUserAction call; mOAuth supplies the uuid used to build ua_seqno.
     */
    private EverforthOAuth20StatusManager mOAuth;

    /**
     * SQLite queue of pending user actions. Each row holds the flattened params, a waiting flag
     * where 1 means part of the next batch, and an insert time used for expiry. Methods open their
     * own handle through getWritableDatabase, so a fresh LogDB can be made for each call.
     */
    private class LogDB extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "SUITSELECTNApp.db";

        public static final String TABLE_ACTION_LOGS = "action_logs";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_PARAMS = "params";
        public static final String COLUMN_WAITING = "waiting";
        public static final String COLUMN_TIMESTAMP = "timestamp";

        /**
         * waiting defaults to 0, so a new row stays out of the current batch until it is flagged;
         * timestamp defaults to SQLite's CURRENT_TIMESTAMP, text of the form YYYY-MM-DD HH:MM:SS.
         */
        private static final String DATABASE_CREATE = "CREATE TABLE "
                + TABLE_ACTION_LOGS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_PARAMS + " TEXT, "
                + COLUMN_WAITING + " INTEGER DEFAULT 0, "
                + COLUMN_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
                + ");";

        public LogDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(
                SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising DATABASE_VERSION lands here; the table is dropped, discarding every queued
            // log, and then recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTION_LOGS);
            onCreate(db);
        }

        /**
         * Stores one action and returns the table's row count after the insert, or 0 if any step
         * throws. The row is first inserted, then rewritten with ua_seqno added, so once the
         * update succeeds the stored params always carry the sequence number.
         */
        public int addLog(SendLogModel log, String uuid) {
            SQLiteDatabase db = null;
            int current_row_count = 0;

            // Read before the insert, so it counts only rows that were already waiting; it opens
            // and closes its own handle before the writable handle below is taken.
            int waiting_row_count = getWaitingLogCount();

            try {
                db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                HashMap<String, String> params = removeNullParams(
                        log.getAllMap());
                cv.put(COLUMN_PARAMS, flattenParams(params));

                // まず params を挿入し, 得た ID と UUID から ua_seqno を付与して更新する
                long newId = db.insert(EverforthSendLog.LogDB
                        .TABLE_ACTION_LOGS, null, cv);
                // ua_seqno joins the uuid and the autoincrement id, so uuid abc and new id 42 give
                // abc-42. AUTOINCREMENT stops ids from being reused after deletes. If the insert
                // fails, insert returns -1 and the update below matches no row.
                params.put("ua_seqno", uuid + "-" + newId);

                String payload = flattenParams(params);
                ContentValues uuidCV = new ContentValues();
                uuidCV.put(COLUMN_PARAMS, payload);
                db.update(EverforthSendLog.LogDB.TABLE_ACTION_LOGS, uuidCV,
                        LogDB.COLUMN_ID + " = ?", new String[]{String.valueOf
                                (newId)});

                Cursor c = db.rawQuery("SELECT COUNT(*) FROM " +
                        LogDB.TABLE_ACTION_LOGS, null);
                c.moveToFirst();
                current_row_count = c.getInt(0);
                Log.d(TAG, "SendLog added to database. " +
                        "Entry count is now: " +
                        current_row_count);
                c.close();

                // When nothing was waiting before this insert, every row, the new one included, is
                // flagged waiting=1 so the next sendLogQueueIfNeeded posts it; if rows were
                // already waiting, the new row keeps waiting=0 and stays for a later batch.
                if (waiting_row_count == 0 && current_row_count >= 0) {
                    Log.d(TAG, "Limit reached. Setting all logs " +
                            "to 'waiting' to be sent in next batch.");
                    ContentValues waitingCV = new ContentValues();
                    waitingCV.put(COLUMN_WAITING, 1);
                    db.update(EverforthSendLog.LogDB.TABLE_ACTION_LOGS,
                            waitingCV, null, null);
                } else if (waiting_row_count > 0) {
                    Log.d(TAG, "Logs already waiting to be sent.");
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the handle even after a failed insert or update.
                if (db != null) {
                    db.close();
                }
            }

            return current_row_count;
        }

        public boolean needsToSendQueue() {
            if (getWaitingLogCount() > 0) {
                return true;
            } else if (getTotalLogCount() >= 0) {
                return true;
            }
            return false;
        }

        /**
         * Flags every row, waiting or not, for the next send; sendLogQueueIfNeeded calls it when a
         * send is forced.
         */
        public void setAllLogsToWaiting() {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues waitingCV = new ContentValues();
            waitingCV.put(EverforthSendLog.LogDB.COLUMN_WAITING, 1);
            db.update(EverforthSendLog.LogDB.TABLE_ACTION_LOGS,
                    waitingCV, null, null);
            db.close();
        }

        /**
         * Counts rows with waiting = 1 and closes its handle before returning, so it can run
         * between other operations.
         */
        public int getWaitingLogCount() {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM " +
                    EverforthSendLog.LogDB
                            .TABLE_ACTION_LOGS + " WHERE waiting = 1", null);
            c.moveToFirst();
            int waiting_row_count = c.getInt(0);
            c.close();
            db.close();

            return waiting_row_count;
        }

        public int getTotalLogCount() {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM " +
                    EverforthSendLog.LogDB
                            .TABLE_ACTION_LOGS, null);
            c.moveToFirst();
            int current_row_count = c.getInt(0);
            Log.d(TAG, "SendLog added to database. " +
                    "Entry count is now: " +
                    current_row_count);
            c.close();
            db.close();

            return current_row_count;
        }

        /**
         * Joins the params text of every waiting row with newlines, in query order, and posts it
         * as the single form field logPayload through client.requestPostLog, with the result going
         * to listener. Rows are neither deleted nor unflagged here, so they stay queued until
         * clearWaitingLogs runs. Expects at least one waiting row; sendLogQueueIfNeeded calls it
         * only after seeing a positive waiting count.
         */
        public String sendLogQueue(JsonCacheManager client, FailOverOnLoadListener<BaseCacheModel> listener) {
            String payload = "";
            StringBuilder flattenedParamsBuilder = new StringBuilder();
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM " +
                    TABLE_ACTION_LOGS + " WHERE " + COLUMN_WAITING + " = ?", new String[]{String.valueOf(1)});
            c.moveToFirst();
            do {
                int colParamsIndex = c.getColumnIndex(COLUMN_PARAMS);
                String flattenedParams = c.getString(colParamsIndex);
                // A newline goes between rows but not before the first one, so rows A and B give
                // A, newline, B.
                if (flattenedParamsBuilder.length() > 0) {
                    flattenedParamsBuilder.append("\n");
                }
                flattenedParamsBuilder.append(flattenedParams);
            } while (c.moveToNext());
            // The database is closed before the request is handed to the client.
            db.close();

            Log.d(TAG, "Payload character count: " + flattenedParamsBuilder
                    .length());

            /**
             * リクエスト送信処理
             */
            String url = AppConfig.getURLUserActionBaseForPOST();
            HashMap<String, String> params = new HashMap<>();
            payload = flattenedParamsBuilder.toString();
            params.put("logPayload", payload);
            client.requestPostLog(url, BaseCacheModel.class, params, listener);

            return payload;
        }

        /**
         * Deletes rows inserted seven or more days before now. Both sides are rendered as
         * yyyyMMddHHmmss, a fixed-width digit string, so the text comparison <= orders them by
         * time, and a row stamped exactly at the threshold is deleted too.
         */
        public void clearExpiredLogs() {
            SimpleDateFormat timestampFormat =
                    new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -7);
            String thresholdDateString = timestampFormat.format(cal.getTime());

            Log.d(TAG, "Going to expire any logs before " + thresholdDateString);

            SQLiteDatabase db = this.getWritableDatabase();
            int rows = db.delete(LogDB.TABLE_ACTION_LOGS, "strftime('%Y%m%d%H%M%S', " + COLUMN_TIMESTAMP + ") <= ?", new String[]{thresholdDateString});
            Log.d(TAG, "Deleted " + rows + " expired logs from queue");
        }

        /**
         * Deletes every row flagged waiting; rows with waiting=0 are kept.
         */
        public void clearWaitingLogs() {
            SQLiteDatabase db = this.getWritableDatabase();
            int rows = db.delete(LogDB.TABLE_ACTION_LOGS, COLUMN_WAITING + " = ?", new String[]{String.valueOf(1)});
            Log.d(TAG, "Deleted " + rows + " sent logs from queue");
        }
    }

    /**
     * Joins the entries as key:value pairs separated by tabs, so {kind=view, resource=item} gives
     * kind:view, tab, resource:item, or the reverse, since HashMap order is unspecified. Values
     * must not contain tabs or newlines: tabs separate the pairs here, and newlines separate rows
     * in sendLogQueue.
     */
    public String flattenParams(HashMap<String, String> params) {
        StringBuffer paramIndex = new StringBuffer();
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            if (paramIndex.length() != 0) {
                paramIndex.append("\t");
            }
            paramIndex.append(entry.getKey() + ":" + entry.getValue());
        }

        return paramIndex.toString();
    }

    /**
     * Parses one flattenParams string back into a map and writes it as a single TSV line in
     * TSV_FIELDS order. os is preset to android, keys outside TSV_FIELDS are dropped, and missing
     * fields give empty cells. Example: kind:view, tab, resource:item gives android, one empty
     * cell, view, three empty cells, item and seven empty cells, joined by tabs and ending in a
     * newline.
     */
    public static String paramsToTSV(String paramIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("os", "android");

        String[] rawParams = paramIndex.split("\t");
        for (int i = 0; i < rawParams.length; i++) {
            // The limit of 2 splits only at the first colon, so a:b:c gives key a and value b:c; a
            // piece with no colon is skipped.
            String[] paramComponents = rawParams[i].split(":", 2);
            if (paramComponents.length > 1) {
                String value = "";
                for (int j = 1; j < paramComponents.length; j++) {
                    value += paramComponents[j];
                }
                params.put(paramComponents[0], value);
            }
        }

        String tsv = "";
        for (int i = 0; i < TSV_FIELDS.length; i++) {
            if (i > 0) {
                tsv += "\t";
            }
            tsv += (params.containsKey(TSV_FIELDS[i])) ?
                    params.get(TSV_FIELDS[i]) :
                    "";
        }

        return tsv + "\n";
    }

    /**
     * Returns a new map holding only the non-null, non-empty values; the input map is left as it
     * is, and every pair, kept or dropped, is written to the debug log.
     */
    public HashMap<String, String> removeNullParams(HashMap<String, String> params) {
        HashMap<String, String> tmp = new HashMap<String,
                String>();

        for (String key : params.keySet()) {
            String check_value = params.get(key);
            Log.d(TAG, "key : " + key + "  value : " + check_value);
            if (null != check_value && check_value.length() > 0) {
                tmp.put(key, check_value);
            }
        }

        return tmp;
    }

    /**
     * Runs one queue cycle in a fixed order. Old rows are expired first, so they are never sent.
     * When forceSend is set, every row is then flagged waiting. Finally the waiting rows are
     * posted or, when none wait, the activity is asked to schedule another attempt using
     * AppConfigAuto.SENDLOG_SEND_TIMING.
     */
    public void sendLogQueueIfNeeded(TopActivity act, boolean forceSend,
            JsonCacheManager client, FailOverOnLoadListener<BaseCacheModel> listener) {
        LogDB logDB = new LogDB(act);
        logDB.clearExpiredLogs();
        if (forceSend) {
            Log.d("SendLog", "すべてのログを送信待ちにする");
            logDB.setAllLogsToWaiting();
        }
        int waitingCount = logDB.getWaitingLogCount();
        Log.d("SendLog", "SendLog保持件数：" + waitingCount);
        // Example: forceSend false with no waiting rows takes the else branch and posts nothing,
        // while forceSend true with any rows left makes waitingCount positive and sends them all.
        if (waitingCount > 0) {
            Log.d(TAG, "送信開始：Logs found waiting to be sent! " +
                    "Sending...");
            String payload = logDB.sendLogQueue(client, listener);
            this.saveUserActionsToExternalLog(act, payload);
        } else {
            act.scheduleSendLogEvent(AppConfigAuto.SENDLOG_SEND_TIMING);
        }
    }

    /**
     * Deletes the waiting rows through a fresh LogDB; rows with waiting=0 are kept.
     */
    public void clearWaitingLogs(Activity act) {
        LogDB logDB = new LogDB(act);
        logDB.clearWaitingLogs();
    }
}
