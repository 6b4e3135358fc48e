/*
 * Turns HTTP response header values (Date, Cache-Control max-age, Expires, Age) into milliseconds
 * at construction and combines them in getExpiryTime into one millisecond value. All fields are
 * final, so the result is fixed once the object is built.
 */
package com.ixvano.android.dpointsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * キャッシュ有効期限計算クラス<br />.
 *
 */
public class CacheExpiry {
    /** TAG. */
    private static final String TAG = "a";
    /** レスポンスヘッダ "date"のミリ秒数. */
    private final long dateMillis;
    /** レスポンスヘッダ "Cache-Control: max-age"のミリ秒数. */
    private final long maxAgeMillis;
    /** レスポンスヘッダ "Expires"のミリ秒数. */
    private final long expiresMillis;
    /** ヘッダ"Age"の値. */
    private final long ageMillis;

    /**
     * コンストラクタ.<br />
     * キャッシュ有効期限計算用のクラス.
     *
     * @param date
     *            date
     * @param maxAge
     *            max-age
     * @param expires
     *            expires
     * @param age
     *            age
     */
    public CacheExpiry(Date date, Integer maxAge, String expires, long age) {
        dateMillis = date == null ? 0 : date.getTime();
        // max-age arrives in seconds; widening to long before multiplying by 1000 keeps a large
        // value from overflowing int, e.g. 3600 becomes 3600000.
        maxAgeMillis = maxAge == null ? 0 : (long) (maxAge) * 1000;
        expiresMillis = parseDate(expires);
        ageMillis = age;
    }

    /**
     * 日付文字列をミリ秒に換算する.
     *
     * @param strDate
     *           日付文字列
     * @return ミリ秒(解析できない場合は0)
     */
    private long parseDate(String strDate) {

        try {
            // Locale.US keeps the English day and month names parseable whatever the device locale
            // is.
            SimpleDateFormat sdfmt = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss zzz", Locale.US);
            Date date = sdfmt.parse(strDate);
            return date.getTime();
        } catch (ParseException | NullPointerException pe) {
            DpointLog.logWarnTrace("dpoint", TAG + "failed to parse", pe);
            return 0;
        }
    }

    /**
     * キャッシュ有効時間ミリ秒.
     * @return キャッシュ有効時間ミリ秒
     */
    public long getExpiryTime() {
        // Returns 0 when Date or max-age is missing or zero; otherwise, e.g. date 1000000, max-age
        // 60000, expires 0 (unparsed) and age 0 give 1060000.
        if (dateMillis == 0 || maxAgeMillis == 0) return 0;
        return dateMillis + maxAgeMillis - expiresMillis + ageMillis;
    }
}
