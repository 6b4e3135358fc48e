/*
 * Drives the members screen, pushed as a sub-screen of `TopActivity`, using the `Screens2TestBase`
 * helpers `find`, `shown`, `dialog` and `logIn`. Each login attempt is answered by a
 * `CustomDialog`; the helpers read its message and press its positive button. The tests check
 * refused and accepted logins, the loaded member status, the answer dialog surviving a recreate,
 * and asking again for a saved password the server no longer accepts. Each test destroys its
 * activity at the end.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.apparelweb.libv2.setting.AppSettingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MembersFragmentTest extends Screens2TestBase {

    private static String message(CustomDialog dialog) {
        // The message is read from the `dialog_message` view inside the `CustomDialog`'s platform
        // dialog.
        return ((TextView) dialog.getDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Taps login and returns the message of the dialog that answers it, closing the dialog. */
    private static String loginAnswer(TopActivity top, MembersFragment members) throws Exception {
        // The answer arrives in the background, so the method waits for the dialog before reading
        // it. The positive button closes it before the text is returned.
        find(members, R.id.fragment_member_login_button_login).performClick();
        waitFor(() -> dialog(top.getSupportFragmentManager()) != null);
        CustomDialog answer = dialog(top.getSupportFragmentManager());
        String text = message(answer);
        answer.getDialog().findViewById(R.id.dialog_button_positive).performClick();
        return text;
    }

    /** An empty member name and a wrong password are refused; a login shows the member's status with the id from the account. */
    @Test
    public void loginShowsTheMemberStatus() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        final TopActivity top = controller.get();
        top.addSubFragment(new StackEntry("MembersFragment", new Bundle()));
        final MembersFragment members = (MembersFragment) shown(top);
        assertEquals(View.VISIBLE, find(members, R.id.member_group_login).getVisibility());

        // With both fields empty, login is refused with the same message as a wrong password.
        assertEquals(top.getString(R.string.member_login_alert_message30), loginAnswer(top, members));
        ((EditText) find(members, R.id.fragment_member_login_edit_membername)).setText("ｔａｒｏ@example.com");
        ((EditText) find(members, R.id.fragment_member_login_edit_password)).setText("wrong-password");
        assertEquals(top.getString(R.string.member_login_alert_message30), loginAnswer(top, members));
        ((EditText) find(members, R.id.fragment_member_login_edit_password)).setText("password1");
        assertEquals(top.getString(R.string.message_login), loginAnswer(top, members));

        final TextView lastName = (TextView) find(members, R.id.fragment_member_status_text_last_name);
        // The status is filled in the background after login, so the test waits until the last
        // name has text.
        waitFor(() -> lastName.getText().length() > 0);
        assertEquals(View.VISIBLE, find(members, R.id.member_group_status).getVisibility());
        assertEquals("山田", lastName.getText().toString());
        assertEquals("A0001", ((TextView) find(members, R.id.fragment_member_status_text_accountid)).getText().toString());
        // Only the start is checked, because the point text continues after the number.
        assertTrue(((TextView) find(members, R.id.fragment_member_status_text_current_point)).getText().toString().startsWith("1,200"));
        // The activity is taken down fully so it cannot carry over into the next test.
        controller.pause().stop().destroy();
    }

    /** The login answer is still shown after the screen is rotated. */
    @Test
    public void loginAnswerSurvivesRotation() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        final TopActivity top = controller.get();
        top.addSubFragment(new StackEntry("MembersFragment", new Bundle()));
        // Tapping login with empty fields produces a refusal dialog that is still showing when the
        // activity is recreated.
        find(shown(top), R.id.fragment_member_login_button_login).performClick();
        waitFor(() -> dialog(top.getSupportFragmentManager()) != null);
        controller.recreate();
        // The dialog is looked up in the recreated activity's fragment manager, where it was
        // restored with its message.
        assertEquals(top.getString(R.string.member_login_alert_message30), message(dialog(controller.get().getSupportFragmentManager())));
        controller.pause().stop().destroy();
    }

    /** Logged in with a saved password the server no longer accepts, the status asks for the password again. */
    @Test
    public void changedPasswordIsAskedForAgain() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        final TopActivity top = controller.get();
        logIn(top);
        // After logging in, the saved password is replaced with one the server rejects, and that
        // password is used when the members screen opens.
        new AppSettingManager(top).setString("pref_name_userpassword", "old-password");

        top.addSubFragment(new StackEntry("MembersFragment", new Bundle()));
        final MembersFragment members = (MembersFragment) shown(top);
        final View panel = find(members, R.id.group_dummy_alart_dialog_password_area);
        // The rejection shows the password panel in the screen itself, not as a dialog, so the
        // test waits for it.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);

        ((EditText) find(members, R.id.dummy_alart_dialog_password_edit_password)).setText("password1");
        find(members, R.id.dummy_alart_dialog_password_button_positive).performClick();
        waitFor(() -> dialog(top.getSupportFragmentManager()) != null);
        // The answer dialog's positive button is pressed to accept the new password.
        dialog(top.getSupportFragmentManager()).getDialog().findViewById(R.id.dialog_button_positive).performClick();
        // Once accepted, the panel hides and the member status shows.
        waitFor(() -> panel.getVisibility() == View.GONE && find(members, R.id.member_group_status).getVisibility() == View.VISIBLE);
        // The password entered in the panel replaces the stale saved one.
        assertEquals("password1", new AppSettingManager(top).getString("pref_name_userpassword"));
        controller.pause().stop().destroy();
    }
}
