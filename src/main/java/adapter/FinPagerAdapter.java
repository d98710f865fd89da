/*
 * Supplies a view pager with a single page, a Statement fragment titled "Financial Statements";
 * getCount reports one page, so the pager asks getItem and getPageTitle only for position 0.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import talrovia.merostock.Statement;

/**
 * One tab: the list of financial statements (Statement).
 */
public class FinPagerAdapter extends FragmentStatePagerAdapter {

    public FinPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through the switch and returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new Statement();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a case keep this one-space title.
        String title = " ";

        switch (position) {
            case 0:
                title = "Financial Statements";
                break;
        }

        return title;
    }
}
