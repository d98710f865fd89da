/*
 * Feeds a two-page view pager: position 0 builds a new Dividend fragment titled "Dividend" and
 * position 1 a new Rightdiv fragment titled "Investment Proposed", with getCount fixing the page
 * total at two.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import talrovia.merostock.Dividend;
import talrovia.merostock.Rightdiv;

public class DivPagerAdapter extends FragmentStatePagerAdapter {
	
    public DivPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields null; getCount of 2 keeps the pager from asking
        // for one.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new Dividend();
                break;
            case 1:
                fragment = new Rightdiv();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = " ";

        switch (position) {
            case 0:
                title = "Dividend";
                break;
            case 1:
                title = "Investment Proposed";
                break;
        }

        return title;
    }
}
