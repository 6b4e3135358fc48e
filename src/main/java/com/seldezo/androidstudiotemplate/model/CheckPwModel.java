package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * パスワード確認 (checkpassword) のレスポンス: found is false when the saved password no longer matches.
 */
public class CheckPwModel extends BaseCacheModel {

    private CheckPwData data;

    public CheckPwData getData() {
        return data;
    }

    public static class CheckPwData {
        /**
         * Defaults to false, so a response without found reads as a mismatch.
         */
        private boolean found;

        public boolean getFound() {
            return found;
        }
    }
}
