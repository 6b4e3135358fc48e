/*
 * Maps the check codes "0", "1" and "2" to UNCHECK, CHECKED and CHECKING, with UNSET for anything
 * else, and gives each constant a label and a view visibility flag that is VISIBLE only for
 * CHECKED.
 */
package com.ixvano.android.dpointsdk.constants;

import android.text.TextUtils;
import android.view.View;

/**
 * チェック状態を表す列挙子。
 */
public enum CheckStatus {
    UNSET {
        @Override
        public String getLabel() {
            return "Unset";
        }
    },
    UNCHECK {
        @Override
        public String getLabel() {
            return "Uncheck";
        }

        @Override
        String getCode() {
            return "0";
        }
    },
    CHECKED {
        @Override
        public String getLabel() {
            return "Checked";
        }

        @Override
        public int getFlag() {
            return View.VISIBLE;
        }

        @Override
        String getCode() {
            return "1";
        }
    },
    CHECKING {
        @Override
        public String getLabel() {
            return "Checking";
        }

        @Override
        String getCode() {
            return "2";
        }
    };

    public static CheckStatus fromValue(final String checkStatus) {
        // Null or empty input returns UNSET straight away.
        if (TextUtils.isEmpty(checkStatus)) {
            return UNSET;
        }
        for (CheckStatus item : values()) {
            if (TextUtils.equals(checkStatus, item.getCode())) {
                return item;
            }
        }
        return UNSET;
    }

    public abstract String getLabel();

    /**
     * The default null code keeps UNSET out of the matching loop in fromValue, so only the three
     * constants that override this can be parsed.
     */
    String getCode() {
        return null;
    }

    public int getFlag() {
        return View.GONE;
    }
}
