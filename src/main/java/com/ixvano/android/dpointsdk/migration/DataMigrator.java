package com.ixvano.android.dpointsdk.migration;

import android.content.Context;

import com.ixvano.android.dpointsdk.crypto.CardHashUpdater;
import com.ixvano.android.dpointsdk.storage.DataRepository;

/**
 * Brings data stored by an earlier SDK version up to date; runs once, before the first download.
 */
public class DataMigrator {
    private final Context context;
    private final DataRepository repository;

    /**
     * Both are handed to a new CardHashUpdater on each migrate call.
     */
    public DataMigrator(Context context, DataRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    /**
     * Re-encrypts a card number stored with the legacy key derivation.
     */
    public void migrate() {
        // Has to run once, before the first download, as the class comment requires.
        new CardHashUpdater(context, repository).updateCardHash();
    }
}
