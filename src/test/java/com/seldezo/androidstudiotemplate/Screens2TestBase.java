/*
 * Base for the screen tests: it starts the ContentApiServer once per test class and points
 * AppConfig.API_DOMAIN at it so the app's requests reach it, then stops it after the class. Its
 * static helpers wrap Robolectric steps that need the main looper run first. They cover waiting on
 * a condition, logging in, launching SubActivity with a named fragment, and reading the shown
 * fragment, a view inside it or its CustomDialog.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.util.UserLoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubs.contentapi.ContentApiServer;

/**
 * The screens' tests run the app's activities against the content API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens2TestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppConfig.API_DOMAIN = ContentApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        ContentApiServer.stop();
    }

    /** Runs the main looper until the condition holds (network answers come on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s from the first call; a condition that is never met fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check delivers posted work, so a condition that is already met
            // returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals treats a null answer as not yet met.
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // The 20 ms pause gives background threads time to post their answers.
            Thread.sleep(20);
        }
    }

    /** Logs the stand-in's member in, without the coordination check. */
    static void logIn(FragmentActivity activity) throws Exception {
        // A one-element array lets the anonymous listener set a flag that the waiting lambda
        // reads; only onLoginSuccess sets it, so a failed login ends in the 10 s timeout.
        final boolean[] loggedIn = new boolean[1];
        UserLoginManager.getInstance(activity).login(activity, "taro@example.com", "password1", false, new UserLoginManager.OnLoginListener() {
            public void onLoginSuccess() { loggedIn[0] = true; }
            public void onLoginFail() {}
            public void onFirstLoginSuccess(int status) {}
            public void onFirstLoginFail(int status) {}
        });
        waitFor(() -> loggedIn[0]);
    }

    static ActivityController<SubActivity> sub(String fragmentName, Intent extras) {
        // The fragment name travels under extras_fragment_name; the caller's extras are added on
        // top, and null adds none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("extras_fragment_name", fragmentName);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(SubActivity.class, intent).setup();
    }

    static Fragment shown(FragmentActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment found is the current
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static View find(Fragment fragment, int id) {
        // Throws NullPointerException when the fragment has no view.
        return fragment.getView().findViewById(id);
    }

    /** The CustomDialog shown by the fragment manager, or null. */
    static CustomDialog dialog(androidx.fragment.app.FragmentManager fm) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first CustomDialog among the manager's fragments.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CustomDialog) return (CustomDialog) f;
        }
        return null;
    }
}
