/*
 * Forwards only page selection: onPageSelected passes the new page index unchanged to
 * MainActivity.showTabOf, and the scroll callbacks do nothing. Page indexes must therefore line up
 * with the tab positions showTabOf uses.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.callevex.videopla.MainActivity;

/**
 * A swipe to another page selects that tab in the bottom menu.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;
    public final TabPagerAdapter adapter;

    public PageChangeListener(MainActivity activity, TabPagerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MainActivity.showTabOf(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
