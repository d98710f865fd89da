/*
 * Supplies a view pager with a single page, a NepseGeneral fragment titled "General"; getCount
 * reports one page, so the pager asks getItem and getPageTitle only for position 0.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import talrovia.merostock.NepseGeneral;

/**
 * One tab: NepseGeneral.
 */
public class NepseEducationAdapter extends FragmentStatePagerAdapter {

    public NepseEducationAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through the switch and returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new NepseGeneral();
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
                title = "General";
                break;
        }

        return title;
    }
}
