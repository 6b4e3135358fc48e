/*
 * Decides how a link from a point card should be opened, going by its URL scheme. For http/https
 * it also weighs the event type, two flags and two lists of wildcard rules. resolveTarget is the
 * entry point. For web links it calls shouldOpenExternal, which checks the allow list before the
 * deny list through matchesAny. matchesAny turns each rule into a regex with toRegex and tests it
 * against the URL without its scheme. All state is fixed in the constructor.
 */
package com.ixvano.android.dpointsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.constants.LinkType;

import java.util.List;
import java.util.regex.Pattern;

/**
 * ポイントカードから展開されるリンク文字列を評価し、どの方法でそのURLにアクセスすべきかを決定する.<br />
 *
 */
public class LinkResolver {
    /** ポイントカードから展開されるリンクURL. */
    private final String url;
    /** ポイントカードから展開されるリンクタップ時の条件表現. */
    private final List<String> allowPatterns;
    /** ポイントカードから展開されるリンクタップ時の強制条件表現. */
    private final List<String> denyPatterns;
    /** ポイントカードから展開されるリンクイベントの種別. */
    private final String eventType;
    /** ポイントカードから展開されるリンク. */
    private final boolean tapOnly;
    /** ポイントカードから展開されるリンク. */
    private final boolean forceExternal;

    /**
     * コンストラクタ.
     *
     * @param url 対象のURL
     * @param eventType イベントの種類
     * @param allow ブラウザ表示すべき条件描写を配列記述したもの
     * @param nonAllow ブラウザ表示すべきでない条件を記述したもの
     * @param tappedWithOut タップ以外のイベントによるもの
     * @param forceOpen 他のアプリ等で開く時はこちらを用いる
     */
    public LinkResolver(String url, String eventType, List<String> allow, List<String> nonAllow,
                        boolean tappedWithOut, boolean forceOpen) {
        this.url = url;
        this.allowPatterns = allow;
        this.denyPatterns = nonAllow;
        this.eventType = eventType;
        // The parameter names differ from the fields: tappedWithOut is stored as tapOnly and
        // forceOpen as forceExternal. The lists are kept as the same references that were passed
        // in.
        this.tapOnly = tappedWithOut;
        this.forceExternal = forceOpen;
    }

    /**
     * ワイルドカード(*)を含む文字列を正規表現に変換する.
     *
     * @param pattern
     *           ワイルドカードを含む文字列
     * @return 正規表現文字列
     */
    private String toRegex(String pattern) {
        final StringBuilder br = new StringBuilder();
        String regStr = pattern;

        // Example: "*a*b*" gives "^.*" for the leading star, then drops the trailing star and
        // splits "a*b" into "a" and "b". The result is "^.*\Qa\E.*\Qb\E.*$".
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
            // Empty pieces from doubled stars are skipped, e.g. "a**b" splits into "a", "" and "b"
            // and becomes "\Qa\E.*\Qb\E".
            if (str.length() > 0) {
                br.append(Pattern.quote(arrstr[i]));
                if (i < arrstr.length - 1) {
                    // ".*" matches any text between the literal parts. So "a*b" matches
                    // both "a..b" and "axb".
                    br.append(".*");
                }
            }
        }
        if (islastadded) {
            br.append(".*$");
        }
        return br.toString();
    }

    /**
     * 確認用文字列で判定を行う.
     *
     * @param rules
     *            ルール文字列
     * @return 判定結果(trueはそのルールに合致したことを意味する)
     */
    private boolean matchesAny(List<String> rules) {

        // urlが取れなければ不合格
        if (TextUtils.isEmpty(url) || rules == null) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        int length = scheme.length() + 3;
        String targeturl = url.substring(length);

        for (String rule : rules) {
            // Empty rules are skipped, and the first matching rule decides.
            if (!TextUtils.isEmpty(rule) && Pattern.matches(toRegex(rule), targeturl)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldOpenExternal() {
        // Only a "PointTap" event that is tap-only, not forced external, matches no allow rule and
        // matches a deny rule stays in the internal WebView; every other path returns true.
        // Because allow is checked first, a URL matching both lists opens externally.
        if (!TextUtils.equals(this.eventType, "PointTap")) {
            return true;
        } else if (this.forceExternal) {
            return true;
        } else if (!this.tapOnly) {
            return true;
        } else if (matchesAny(allowPatterns)) {
            return true;
        } else if (matchesAny(denyPatterns)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * URLのスキームに応じて、アクセス方法を判定する.
     *
     * @return アクセス方法(判定できない場合はnull)<br />
     *
     */
    public LinkType resolveTarget() {

        // urlがなければ判定できない
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        // スキームを抜き出す
        String scheme = uri.getScheme();

        // スキームがなければ判定できない
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }

        // スキームで振り分け
        switch (scheme) {
            case "http":
            case "https":
                // スキームがhttp/httpsであれば振り分け
                return shouldOpenExternal() ? LinkType.EXTERNAL_BROWSER : LinkType.INTERNAL_WEB_VIEW;
            case "com.ixvano.dpoint.start":
                return LinkType.DPOINT_APP;
            case "dpoint":
                // Compares the whole URL exactly, so any extra text after card_design falls
                // through to INTERNAL_DPOINT_APP.
                if (TextUtils.equals("dpoint://card_design", url)) {
                    return LinkType.CARD_DESIGN_SETTING;
                } else if (TextUtils.equals("dpoint://mobile_card", url)) {
                    // この場合は何もしない
                    return null;
                } else {
                    return LinkType.INTERNAL_DPOINT_APP;
                }
            default:
                // Unknown schemes return null, as do a missing URL or scheme and the mobile_card
                // link, so null covers both "do nothing" and "cannot decide".
                return null;
        }
    }

}
