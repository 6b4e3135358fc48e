/*
 * Runs the sign-up flow in SubActivity against the ContentApiServer. The test fills the
 * registration form and checks that the confirmation screen shows the entered values under its
 * title. After submitting, it expects a dialog and a logged-in user, and once the dialog is
 * confirmed, a finishing activity. Only the fields the test types are filled; the rest of the form
 * stays empty.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.util.UserLoginManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class UserRegistFragmentTest extends Screens2TestBase {

    /** The registration form hands its fields to the confirmation, which registers, logs in and closes both. */
    @Test
    public void registrationIsConfirmedSubmittedAndLogsIn() throws Exception {
        final ActivityController<SubActivity> controller = sub("UserRegistFragment", null);
        final SubActivity activity = controller.get();
        Fragment form = shown(activity);
        ((EditText) find(form, R.id.fragment_user_regist_edit_sei)).setText("佐藤");
        ((EditText) find(form, R.id.fragment_user_regist_edit_mei)).setText("一郎");
        ((EditText) find(form, R.id.fragment_user_regist_edit_address2)).setText("1-2");
        ((EditText) find(form, R.id.fragment_user_regist_edit_address3)).setText("101");
        ((EditText) find(form, R.id.fragment_user_regist_edit_username)).setText("ichiro@example.com");
        ((EditText) find(form, R.id.fragment_user_regist_edit_password)).setText("secret1");
        // Next replaces the form with UserRegistCheckFragment in the content area.
        find(form, R.id.fragment_user_regist_button_next).performClick();

        UserRegistCheckFragment check = (UserRegistCheckFragment) shown(activity);
        assertEquals("佐藤", ((TextView) find(check, R.id.fragment_user_regist_text_sei)).getText().toString());
        assertEquals("ichiro@example.com", ((TextView) find(check, R.id.fragment_user_regist_text_username)).getText().toString());
        assertEquals(activity.getString(R.string.title_register_check), ((TextView) find(check, R.id.header_text_title)).getText().toString());
        find(check, R.id.fragment_user_regist_button_submit).performClick();

        // The dialog is awaited first; by the time it is shown, the user must already be logged
        // in.
        waitFor(() -> dialog(activity.getSupportFragmentManager()) != null);
        CustomDialog done = dialog(activity.getSupportFragmentManager());
        assertTrue(UserLoginManager.getInstance(activity).isLogin());
        done.getDialog().findViewById(R.id.dialog_button_positive).performClick();
        // Idling runs the work posted by the dialog's button before isFinishing is checked.
        shown(activity);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
