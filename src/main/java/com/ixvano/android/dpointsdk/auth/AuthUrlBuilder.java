/*
 * Builds authentication page URLs from string resources: each URL type names a page resource, and
 * the page URL gets a partner-id query. For types that also name an other-ID template, the page
 * URL is URL-encoded as UTF-8 and formatted into that template. Otherwise the plain page URL is
 * returned, except that OTP_AUTH yields an empty string. The partner query is fixed once per
 * instance, at construction.
 */
package com.ixvano.android.dpointsdk.auth;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 認証画面のURLを提供する.
 */
public class AuthUrlBuilder {

    /**
     * log tag.
     */
    private static final String TAG = "a";

    /**
     * context.
     */
    private final Context context;
    /**
     * パートナ情報のパラメータ.
     */
    private final String partnerQuery;

    /**
     * constructor.
     *
     * @param context context.
     */
    public AuthUrlBuilder(Context context) {
        this.context = context;
        // Read from the SDK core once, so a partner id set later is not seen by this instance.
        partnerQuery = "?partnerid=" + SdkCore.getInstance().getPartnerId();
    }

    /**
     * パラメータ用文字列のエンコード.
     *
     * @param value value to encode
     * @return エンコード後の文字列
     */
    private String encodeParam(String value) {
        try {
            // The encoded value is meant to go inside another URL; for example '?' becomes %3F and
            // '=' becomes %3D.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DpointLog.logErrorTrace(TAG,
                    ".buildOtpAuthUrl: Encoding Name Unsupported.", e);
            // On failure the empty string is substituted into the template in place of the encoded
            // page URL.
            return "";
        }
    }

    /**
     * get url.
     *
     * @param urlType url type.
     * @return url. 他ID用URLが無い OTP_AUTH の場合は空文字.
     */
    public String buildUrl(UrlType urlType) {
        // Example: a page resource P and partner id X give "P?partnerid=X".
        String singleAuthUrl = context.getString(urlType.getPageUrlResId()) + partnerQuery;
        int resId = urlType.getOtherUrlResId(SdkCore.getInstance().isOtherAuth());
        // -1 marks a type with no other-ID template; otherwise the encoded page URL fills the
        // template's format specifier.
        if (resId != -1) {
            return String.format(Locale.JAPAN, context.getString(resId), encodeParam(singleAuthUrl));
        }

        // OTP_AUTH always reports -1, so it reaches this line in every case and always returns an
        // empty string.
        if (urlType == UrlType.OTP_AUTH) return "";

        return singleAuthUrl;
    }

    /**
     * url type.
     */
    public enum UrlType {
        /**
         * 認証.
         */
        AUTH {
            @Override
            protected int getPageUrlResId() {
                return R.string.dpointsdk_api_auth_page_url;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                // AUTH and IDENTIFICATION return their page URL with the partner query, unwrapped.
                return -1;
            }
        },
        /**
         * 本人確認.
         */
        IDENTIFICATION {
            @Override
            protected int getPageUrlResId() {
                return R.string.url_identification;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                return -1;
            }
        },

        /**
         * 他ID 認証.
         */
        OTHER_AUTH {
            @Override
            protected int getPageUrlResId() {
                // Uses the same page as AUTH but is wrapped in the other-ID template.
                return R.string.dpointsdk_api_auth_page_url;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                return R.string.url_other_id;
            }
        },

        /**
         * 他ID 本人確認.
         */
        OTHER_IDENTIFICATION {
            @Override
            protected int getPageUrlResId() {
                return R.string.url_identification;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                // Same page as IDENTIFICATION, wrapped in the other-ID template.
                return R.string.url_other_id;
            }
        },

        /**
         * OTP 認証.
         */
        OTP_AUTH {
            @Override
            protected int getPageUrlResId() {
                return R.string.dpointsdk_api_auth_page_url;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                // Uses the AUTH page resource, but buildUrl returns an empty string for this type.
                return -1;
            }
        },

        /**
         * 海外向け本人確認.
         */
        IDENTIFICATION_FOREIGN {
            @Override
            protected int getPageUrlResId() {
                return R.string.url_identification_foreign;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                return -1;
            }
        },

        /**
         * 他ID 海外向け本人確認.
         */
        OTHER_IDENTIFICATION_FOREIGN {
            @Override
            protected int getPageUrlResId() {
                return R.string.url_identification_foreign;
            }

            @Override
            protected int getOtherUrlResId(boolean isOtherAuth) {
                // Overseas identification page wrapped in the other-ID template, the same way as
                // OTHER_IDENTIFICATION.
                return R.string.url_other_id;
            }
        };

        /**
         * page url.
         *
         * @return res id for page url.
         */
        protected abstract int getPageUrlResId();

        /**
         * 他ID用 url.
         *
         * @param isOtherAuth is other auth.
         * @return res id for other id url, or -1 if none.
         */
        protected abstract int getOtherUrlResId(boolean isOtherAuth);
    }
}
