package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * This class handles unencrypted data in data save area.
 */
final class ClubPreferences extends PreferenceStore {
    private static final Object LOCK = new Object();

    /**
     * Object creation.
     * @param context Context
     */
    ClubPreferences(final Context context) {
        // A separate preference file from PointPreferences, so equal key names such as
        // "dpointsdk_001" do not collide.
        super(context, "dpointsdk_0004");
    }

    /**
     * Save the path of the card design file.
     * @param path card design file path
     */
    void saveCardDesignPath(final String path) {
        final Editor editor = newEditor();
        editor.putString("dpointsdk_001", path);
        applyAndReset(editor);
    }

    /**
     * Deletes the card design path and saves a card design error flag.
     * @param invalidDesign true: invalid card design flag, false: contract change flag
     */
    void setCardDesignError(final boolean invalidDesign) {
        final Editor editor = newEditor();
        // The card design path is dropped together with setting the flag, in one edit.
        editor.remove("dpointsdk_001");
        editor.putBoolean(invalidDesign ? "dpointsdk_006" :
                "dpointsdk_007", true);
        applyAndReset(editor);
    }

    // ///////////////////////////////////////////////////////////////////

    @Override
    protected Object getLock() {
        return LOCK;
    }

    // ///////////////////////////////////////////////////////////////////

    /**
     * Clear all saved items.
     */
    void clearPreferences() {
        clearAndCommit(newEditor());
    }

    /**
     * Retrieve the stored card design file path.
     * @return card design file path
     */
    String getCardDesignPath() {
        return getPreferences().getString("dpointsdk_001", null);
    }

    /**
     * Retrieves the card design error to display.
     * @return Error dialog type, or null if no error flag is set
     */
    public ErrorDialogType getCardDesignError() {
        // If both flags are set, the invalid-design error takes precedence over the
        // contract-change error.
        if (getPreferences().getBoolean("dpointsdk_006", false)) {
            return ErrorDialogType.CARD_DESIGN_INVALID_ERROR;
        }

        if (getPreferences().getBoolean("dpointsdk_007", false)) {
            return ErrorDialogType.CARD_DESIGN_CONTRACT_CHANGE_ERROR;
        }

        return null;
    }

    // Whether the point notice has been shown.
    boolean isPointNoticeShown() {
        return getPreferences().getBoolean("dpointsdk_005", false);
    }

    // Whether the second notice has been shown.
    boolean isSecondNoticeShown() {
        return getPreferences().getBoolean("dpointsdk_002", false);
    }

    // ///////////////////////////////////////////////////////////////////

    /**
     * Clear all cached card design related boolean flags.
     */
    void clearCardDesignError() {
        final Editor editor = newEditor();
        editor.remove("dpointsdk_006");
        editor.remove("dpointsdk_007");
        applyAndReset(editor);
    }

    /**
     * Sets the registration pending flag.
     */
    void setRegistrationPending() {
        final Editor editor = newEditor();
        editor.putBoolean("dpointsdk_008", true);
        applyAndReset(editor);
    }

    // Set the point notice display flag.
    void setPointNoticeShown() {
        final Editor editor = newEditor();
        editor.putBoolean("dpointsdk_005", true);
        applyAndReset(editor);
    }

    void setSecondNoticeShown() {
        final Editor editor = newEditor();
        editor.putBoolean("dpointsdk_002", true);
        applyAndReset(editor);
    }
}
