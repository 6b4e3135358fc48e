/*
 * Start command (README): runs the app on this machine without a device. It starts the content API
 * stand-in, points AppConfig.API_DOMAIN and WRAPPER_DOMAIN at it, launches the app's launcher activity under
 * Robolectric and prints each screen that it reaches (activity and visible texts). On the first-run
 * screen it picks the first region and shop, as a person would, and taps Start.
 *     mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.AppConfig;
import com.seldezo.androidstudiotemplate.InitActivity;
import com.seldezo.androidstudiotemplate.R;
import com.apparelweb.libv2.setting.AppSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppConfig.API_DOMAIN = AppConfig.WRAPPER_DOMAIN = ContentApiServer.start(0);
        System.out.println("content API stand-in: " + AppConfig.API_DOMAIN);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(3000);
            print(activity);
            if (activity instanceof InitActivity) {
                pick(activity, R.id.user_region_area);
                pick(activity, R.id.user_shop_area);
                print(activity);
                activity.findViewById(R.id.btn_start).performClick();
            }
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("news wrapper: " + new AppSettingManager(RuntimeEnvironment.getApplication())
                .getString("pref_wrapper_header_for_news"));
        ContentApiServer.stop();
    }

    /** Lets the screen's timers run and its HTTP answers arrive. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Opens the row's picker and confirms its first choice, if the row is enabled. */
    private static void pick(Activity activity, int areaId) throws InterruptedException {
        View row = ((ViewGroup) activity.findViewById(areaId)).getChildAt(0);
        if (!row.isEnabled()) {
            return;
        }
        row.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker drum = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.dialog_choices_drum_picker)).getChildAt(0);
        System.out.println("  picker: " + String.join(" / ", drum.getDisplayedValues()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            texts.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
