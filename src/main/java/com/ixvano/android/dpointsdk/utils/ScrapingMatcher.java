/*
 * Matches one target URL against wildcard URL rules stored in the card repository obtained from
 * SdkCore, and remembers data from the matching entry. hasScrapingTarget scans the base list and
 * then the secondary scraping list, leaving the entry's CSS in applyCss. findProcedure scans the
 * procedure list and leaves that entry's tag and string. The getters return only what the last
 * such call stored: null before any call. After a false result they may hold the values of the
 * last URL-matching entry whose data was empty.
 */
package com.ixvano.android.dpointsdk.utils;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.StoreProcedureData;
import com.ixvano.android.dpointsdk.datamodel.StoreScrapingData;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ScrapingDataに含まれる条件対象と取得するべきページURLがマッチングするかの判定クラス.
 *
 */
public class ScrapingMatcher {
    private static final String TAG = "e";

    /** 判定対象のURL. */
    private final String targetUrl;

    private String applyCss;

    private String procedureTag;

    private String procedureString;

    /**
     * コンストラクタ.
     *
     * @param target 判定対象のURL
     */
    public ScrapingMatcher(String target) {
        targetUrl = target;
    }

    private boolean matchesUrl(String matchUrl) {
        DpointLog.logStart(TAG, ".isUrlStringSearchWith:");
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(matchUrl)) {
            DpointLog.logEnd(TAG, ".isUrlStringSearchWith: return false");
            return false;
        }

        String url = stripScheme(targetUrl);
        String expression = toRegex(matchUrl);

        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(url);

        // matches() needs the whole stripped URL to fit, so a rule without stars must equal that
        // URL exactly.
        if (m.matches()) {
            DpointLog.logEnd(TAG, ".isUrlStringSearchWith: return true");
            return true;
        } else {
            DpointLog.logEnd(TAG, ".isUrlStringSearchWith: return false");
            return false;
        }
    }

    private boolean matchesAnyScraping(List<StoreScrapingData> dataList) {
        if (dataList == null) return false;
        for (StoreScrapingData v: dataList) {
            if (v == null) continue;
            // Stops at the first entry whose URL matches and whose CSS is non-empty. A matching
            // entry with empty CSS is passed over, though its value stays in applyCss.
            if (matchesUrl(v.getScrapingTargetUrl())) {
                applyCss = v.getScrapingApplyCss();
                if (!TextUtils.isEmpty(applyCss)) {
                    return true;
                }
            }
        }

        return false;
    }

    private String stripScheme(String scrapingUrl) {
        int offset = (scrapingUrl.startsWith("https")) ? 8 : ((scrapingUrl.startsWith("http")) ? 7 : 0);
        return scrapingUrl.substring(offset);
    }

    /**
     * ワイルドカード(*)を含む文字列を正規表現に変換する.
     *
     * @param matching ワイルドカードを含む文字列
     * @return 正規表現文字列
     */
    private String toRegex(String matching) {
        final StringBuilder br = new StringBuilder();
        String regStr = matching;

        if (regStr.startsWith("*")) {
            br.append("^.*");
            regStr = regStr.replaceFirst("\\*", "");
        }

        boolean islastadded = false;
        if (regStr.endsWith("*")) {
            regStr = regStr.replaceFirst("\\*$", "");
            islastadded = true;
        }

        String[] arrstr = regStr.split("\\*", 0);

        for (int i = 0; i < arrstr.length; i++) {
            String str = arrstr[i];
            if (str.length() > 0) {
                br.append(Pattern.quote(arrstr[i]));
                if (i < arrstr.length - 1) {
                    // As in LinkResolver, an inner "*" matches any text between the literal
                    // parts.
                    br.append(".*");
                }
            }
        }
        if (islastadded) {
            br.append(".*$");
        }
        return br.toString();
    }

    public String getApplyCss() {
        return applyCss;
    }

    public String getProcedureString() {
        return procedureString;
    }

    public String getProcedureTag() {
        return procedureTag;
    }

    public boolean findProcedure() {
        SdkCore core = SdkCore.getInstance();
        DataRepository cardProvider = core.newCardProvider();

        List<StoreProcedureData> procedureList = cardProvider.getProcedureList();
        if (procedureList != null) {
            for (StoreProcedureData v : procedureList) {
                if (v == null) continue;
                if (matchesUrl(v.getStoreProcedureTargetUrl())) {
                    procedureTag = v.getStoreProcedureTag();
                    procedureString = v.getStoreProcedureString();
                    // The tag and the string must both be non-empty; the first entry with both
                    // wins.
                    if (!TextUtils.isEmpty(procedureTag) && !TextUtils.isEmpty(procedureString))
                        return true;
                }
            }
        }

        return false;
    }

    public boolean hasScrapingTarget() {
        SdkCore core = SdkCore.getInstance();

        DataRepository cardProvider = core.newCardProvider();
        // Without a repository no list is scanned, applyCss is left unchanged, and the result is
        // false.
        if (null == cardProvider) {
            // カードがない場合はスクレイピング対象なし
            return false;
        }

        List<StoreScrapingData> scrapingBase = cardProvider.getScrapingList();
        List<StoreScrapingData> scrapingSecondary = cardProvider.getSecondaryScrapingList();

        // The || short-circuits, so the secondary list is read only when the base list finds
        // nothing, and a base match's CSS takes precedence.
        return matchesAnyScraping(scrapingBase) || matchesAnyScraping(scrapingSecondary);
    }
}
