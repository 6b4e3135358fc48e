/*
 * Checks that the user guide reports which last-page button was pressed. It pages forward once,
 * taps a button, and reads the PARAM_BUTTON extra from the result the activity finishes with.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;

@RunWith(RobolectricTestRunner.class)
public class RPCUserGuideActivityTest {

    /**
     * Builds a fresh activity on every call, so the two presses in the test are independent.
     */
    private static int pressOnLastPage(int button) {
        RPCUserGuideActivity activity = Robolectric.buildActivity(RPCUserGuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.rpcsdk_user_guide_pager);
        // One press of "next" moves the pager from page 0 to page 1. The looper is idled so the
        // page change has taken effect before the assertion.
        activity.findViewById(R.id.rpcsdk_btn_user_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // If the extra is missing, PARAM_BUTTON_EMPTY comes back, so a result without it fails the
        // caller's equality check.
        return shadowOf(activity).getResultIntent().getIntExtra(RPCInitActivity.PARAM_BUTTON, RPCInitActivity.PARAM_BUTTON_EMPTY);
    }

    @Test
    public void buttonsReportLoginOrRegistration() {
        assertEquals(RPCInitActivity.PARAM_BUTTON_LOGIN, pressOnLastPage(R.id.rpcsdk_btn_user_guide_login));
        assertEquals(RPCInitActivity.PARAM_BUTTON_REGISTER, pressOnLastPage(R.id.rpcsdk_btn_user_guide_register));
    }
}
