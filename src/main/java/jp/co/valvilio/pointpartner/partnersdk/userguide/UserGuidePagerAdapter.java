/*
 * Gives a ViewPager its two guide pages and creates a new fragment for each page it is asked for.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two guide pages.
 */
final class UserGuidePagerAdapter extends FragmentPagerAdapter {

    UserGuidePagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed, and the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 yields page two, so getCount keeps positions to 0 and 1.
        return position == 0 ? new GuidePageOneFragment() : new GuidePageTwoFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
