/*
 * Supplies the text screen's ViewPager with a new fragment each time it asks for one, chosen by
 * position: 0 text colour, 1 shadow, and any other position fonts.
 */
package galsavio.love_photos_videomaker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import galsavio.love_photos_videomaker.fontstyle.ColorTabFragment;
import galsavio.love_photos_videomaker.fontstyle.FontPickerFragment;
import galsavio.love_photos_videomaker.fontstyle.ShadowFragment;

/**
 * The text screen's pages: text size and colour, shadow, fonts.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final int tabCount;
    private final String[] titles;

    /**
     * tabCount and titles are independent of each other; titles needs at least tabCount entries,
     * or getPageTitle throws for the later pages.
     */
    public TabPagerAdapter(FragmentManager fm, int tabCount, String[] titles) {
        super(fm);
        this.tabCount = tabCount;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ColorTabFragment();
            case 1:
                return new ShadowFragment();
            // Every position from 2 up gets a font picker, so a tabCount above 3 repeats that
            // page.
            default:
                return new FontPickerFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
