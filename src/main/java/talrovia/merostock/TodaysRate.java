/*
 * Shows a tabbed ViewPager screen whose pages and tab titles come from TodaysRatePagerAdapter,
 * with the TabLayout tied to the pager both ways: tapping a tab turns the page, and swiping moves
 * the tab indicator. The views are looked up only after setContentView has inflated tablayout, and
 * the adapter is set before setupWithViewPager, which reads the tabs from the pager's adapter. Any
 * action bar item, including the up arrow, finishes the activity.
 */
package talrovia.merostock;

import adapter.TodaysRatePagerAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TodaysRate extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.tablayout);
        pager = (ViewPager)findViewById(R.id.view_pager);
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        FragmentManager fragmentManager =getSupportFragmentManager();
        TodaysRatePagerAdapter adapter = new TodaysRatePagerAdapter(fragmentManager);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(adapter);
    }
     @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
