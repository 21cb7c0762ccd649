/*
 * Serves pages from two lists that the caller fills. Both must be set before the pager first asks
 * and must have the same length, because getCount counts fragments while titles are read at the
 * same positions.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * MainActivity's tab pages: the fragments and their titles, set by the caller in the same order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public TabPagerAdapter(FragmentManager fm) {
        // With this behaviour only the shown page is resumed and the others stay started, so a
        // page's onResume means it is the visible one.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
