/*
 * Shows the user guide as pages in a ViewPager with a circle indicator, and turns page actions
 * into an activity result for RPCInitActivity. Page one's action advances the pager. Page two's
 * actions set RESULT_OK with the chosen button and finish. Closing from the menu finishes without
 * setting a result.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.partnersdk.utility.RPCCircleIndicator;

public class RPCUserGuideActivity extends AppCompatActivity implements UserGuideFragment.UserGuideListener {

    private ViewPager pager;

    @Override
    public void onGuideAction(int action) {
        // Action 1 moves to page index 1. Values other than 1, 2 and 3 are ignored.
        if (action == 1) {
            pager.setCurrentItem(1);
        } else if (action == 3) {
            Intent data = new Intent();
            data.putExtra(RPCInitActivity.PARAM_BUTTON, RPCInitActivity.PARAM_BUTTON_LOGIN);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (action == 2) {
            Intent data = new Intent();
            data.putExtra(RPCInitActivity.PARAM_BUTTON, RPCInitActivity.PARAM_BUTTON_REGISTER);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_user_guide);
        Toolbar toolbar =  findViewById(R.id.rpcsdk_user_guide_toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
        // pager is assigned here, before any page can call onGuideAction, which uses it.
        pager = findViewById(R.id.rpcsdk_user_guide_pager);
        pager.setAdapter(new UserGuidePagerAdapter(getSupportFragmentManager()));

        RPCCircleIndicator indicator = findViewById(R.id.rpcsdk_user_guide_indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rpcsdk_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing without setResult returns RESULT_CANCELED, which makes the init presenter
        // close its screen.
        if (item.getItemId() == R.id.rpsdk_action_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
