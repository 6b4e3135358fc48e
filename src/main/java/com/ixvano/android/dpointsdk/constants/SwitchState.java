/*
 * Maps a show/hide switch to the two-character codes "00" for OFF and "01" for ON.
 */
package com.ixvano.android.dpointsdk.constants;

public enum SwitchState {
    /**
     * 非表示/OFF
     */
    OFF {
        @Override
        public String getValue() {
            return "00";
        }
    },

    /**
     * 表示/ON
     */
    ON {
        @Override
        public String getValue() {
            return "01";
        }
    };


    public abstract String getValue();

    /**
     * Returns null for null or any other string, such as "02".
     */
    public static SwitchState fromValue(String value) {
        SwitchState result = null;
        for (SwitchState r : values()) {
            if (r.getValue().equals(value)) {
                result = r;
                break;
            }
        }
        return result;
    }
}
