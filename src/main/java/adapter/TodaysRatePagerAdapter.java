/*
 * Supplies a three-page view pager whose fragments and titles share one order: Exchange, then
 * VegRate titled "Vegetable", then BankInterest titled "Bank Interest".
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import talrovia.merostock.Exchange;
import talrovia.merostock.VegRate;
import talrovia.merostock.BankInterest;

/**
 * Three tabs: Exchange, VegRate and BankInterest.
 */
public class TodaysRatePagerAdapter extends FragmentStatePagerAdapter {

    public TodaysRatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; any position outside 0 to 2 returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new Exchange();
                break;
            case 1:
                fragment = new VegRate();
                break;
            case 2:
                fragment = new BankInterest();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in both switches, or the pager would ask for a position
        // that has no fragment.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a case keep this one-space title.
        String title = " ";

        switch (position) {
            case 0:
                title = "Exchange";
                break;
            case 1:
                title = "Vegetable";
                break;
            case 2:
                title = "Bank Interest";
                break;
        }

        return title;
    }
}
