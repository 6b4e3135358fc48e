package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldezo.androidstudiotemplate.custom.AppTemplateConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.contentapi.ContentApiServer;

/**
 * The app under the V1 plan (item, blog, styling tabs in the footer) against the content API stand-in.
 */
public abstract class V1AppTestBase {

    @Before
    public void startV1() throws Exception {
        // Runs before each test, unlike Screens2TestBase which does this once per class, because
        // the plan also changes per test.
        AppConfig.API_DOMAIN = ContentApiServer.start(0);
        setPlan(AppTemplateConfig.Plan.EFTPlanV1Template);
    }

    @After
    public void stopServer() throws Exception {
        ContentApiServer.stop();
        // Restores the V2 plan and clears the config, so the tests that follow see the V2 setup.
        setPlan(AppTemplateConfig.Plan.EFTPlanV2Template);
    }

    /** AppConfig builds its config once for the plan of that moment, so it is built again for the new plan. */
    private static void setPlan(AppTemplateConfig.Plan plan) throws Exception {
        // The plan is set before the cached config is cleared, so the next getConfig builds for
        // this plan.
        AppTemplateConfig.plan = plan;
        Field config = AppConfig.class.getDeclaredField("configInstance");
        config.setAccessible(true);
        config.set(null, null);
    }

    /**
     * Starts the main screen and opens the navigation entry of the named screen: a tap on its footer
     * button, or, for the entries beyond the footer (styling), the call the top page's links make.
     */
    static TopActivity openFooterMenu(String fragmentName) {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        int index = 0;
        // The name must be in the navigation settings, because the search has no end check.
        while (!fragmentName.equals(AppConfig.getConfig().globalNavigationSettings.get(index).fragmentName)) {
            index++;
        }
        ViewGroup footer = top.findViewById(R.id.footer_menu);
        // Footer children are taken to be in the same order as the navigation settings. Entries
        // past the footer are shown directly.
        if (index < footer.getChildCount()) {
            footer.getChildAt(index).performClick();
        } else {
            top.showFragment(index);
        }
        ShadowLooper.idleMainLooper();
        return top;
    }

    /** Runs the main looper until the condition holds, while the HTTP answers arrive. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 400 passes of 25 ms, about ten seconds. The condition is then
        // asserted once more, so a timeout fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen shown in the activity's content area. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Waiting until the content area holds that type makes the unchecked cast below hold.
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content)));
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, including children that are marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // TextView subclasses such as Button and EditText count too. Their text is taken as shown.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
