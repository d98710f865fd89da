/*
 * Shows the pages supplied by ToolsPagerAdapter in a ViewPager with a TabLayout above it, using
 * the same tablayout view and the same wiring as the rate screen. setupWithViewPager builds the
 * tabs from the pager's adapter, so the adapter must be attached first. The page-change listener
 * keeps the tab indicator in step while a page is dragged. Selecting any action bar item finishes
 * the activity.
 */
package talrovia.merostock;

import adapter.ToolsPagerAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class Tools extends AppCompatActivity {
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
        ToolsPagerAdapter adapter = new ToolsPagerAdapter(fragmentManager);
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
