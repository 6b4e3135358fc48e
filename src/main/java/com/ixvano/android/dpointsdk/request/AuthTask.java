/*
 * Background task whose result is always a newly built AuthHeader in its default, unauthenticated
 * state, returned through AsyncTask's normal result path.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Class for executing authentication in background.
 */
public class AuthTask extends AsyncTask<Void, Void, AuthHeader> {
    public AuthTask(Context context, boolean isReAuth) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AuthHeader doInBackground(Void... params) {
        return new AuthHeader();
    }
}
