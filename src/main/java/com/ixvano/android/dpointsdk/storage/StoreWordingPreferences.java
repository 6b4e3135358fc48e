/*
 * Stores the store-screen texts and error dialog texts received from the web API, one preference
 * entry per text, under keys built from enum ordinals. Wording keys come from WordingText
 * ordinals, and dialog keys from an ErrorDialogType ordinal paired with a StoreWordingCommonType
 * ordinal. saveWording rewrites the full set in one editor, removing entries the model lacks, and
 * the getters return null for anything not saved.
 */
package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.WordingText;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.StoreWordingJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording.StoreWordingCommon;

import java.util.Locale;

class StoreWordingPreferences extends PreferenceStore {

    /**
     * Static lock for this class, separate from the one in StorePreferences, handed to the base
     * class through getLock.
     */
    private static final Object lock = new Object();

    StoreWordingPreferences(final Context context) {
        super(context, "dpointsdk_0007");
    }

    private String buildDialogKey(
            final ErrorDialogType errorDialogType
            , final StoreWordingCommon.StoreWordingCommonType type
    ){
        // Example: error type ordinal 5 with wording type ordinal 2 gives
        // "dpointsdk_dialog_005_02". Keys follow enum order, so reordering or inserting constants
        // makes saved entries answer for other types until the next save. The fixed locale keeps
        // the digits the same whatever the device locale.
        return String.format(Locale.JAPAN, "dpointsdk_dialog_%03d_%02d"
                , errorDialogType.ordinal(), type.ordinal());
    }

    private String buildWordingKey(final WordingText wordingText) {
        // Same ordinal scheme with three digits: ordinal 12 gives "dpointsdk_wording_012".
        return String.format(Locale.JAPAN, "dpointsdk_wording_%03d", wordingText.ordinal());
    }

    @Nullable
    String getDialogWording(
            final ErrorDialogType errorDialogType
            , final StoreWordingCommon.StoreWordingCommonType type
    ){
        return getPreferences().getString(buildDialogKey(errorDialogType, type), null);
    }

    String getWording(final WordingText wordingText) {
        return getPreferences().getString(buildWordingKey(wordingText), null);
    }

    @Override
    protected Object getLock() {
        return lock;
    }

    private void putOrRemove(
            final SharedPreferences.Editor editor
            , final String key
            , final String wording
    ){
        if (wording == null){
            editor.remove(key);
        } else {
            editor.putString(key, wording);
        }
    }

    void saveWording(final StoreWordingJsonModel json) {
        final SharedPreferences.Editor editor = newEditor();

        // Every WordingText is visited, so each save writes or removes all wording keys, and no
        // text from an older model survives.
        for (final WordingText wordingText : WordingText.values()) {
            String wording;
            // A NullPointerException while reading the model counts as the text being absent,
            // which removes the key.
            try {
                wording = wordingText.getText(json);
            } catch (NullPointerException ignored) {
                wording = null;
            }
            putOrRemove(editor, buildWordingKey(wordingText), wording);
        }

        for (final ErrorDialogType errorType : ErrorDialogType.values()) {
            StoreWordingCommon wording;
            try {
                // As with the texts, a failure reading this error type's block leaves it null; for
                // each button type, the value from parseValue then decides whether the key is
                // written or removed.
                wording = errorType.getStoreWording(json);
            } catch (NullPointerException ignored) {
                wording = null;
            }
            for (final StoreWordingCommon.StoreWordingCommonType type
                    : StoreWordingCommon.StoreWordingCommonType.values()) {
                putOrRemove(editor,buildDialogKey(errorType, type), type.parseValue(wording));
            }
        }

        // All writes and removes go through one editor, handed to applyAndReset once after both
        // loops.
        applyAndReset(editor);
    }

    void clearWording(){
        // Clears every key in this store, both wording and dialog entries.
        clearAndCommit(newEditor());
    }

}
