/*
 * Builds a tabbed screen in which a ViewPager shows the pages supplied by CompanyPagerAdapter and
 * a TabLayout with white tab text stays in step with it. The up button, like any other menu item,
 * closes the screen.
 */
package talrovia.merostock;

import adapter.CompanyPagerAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class Company extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.tablayout);
        pager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        FragmentManager manager = getSupportFragmentManager();
        CompanyPagerAdapter adapter = new CompanyPagerAdapter(manager);
        pager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's page titles and turns a tab tap
        // into a page change; the listener added next moves the tab indicator as pages are swiped.
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, ends the activity and is
        // reported as handled.
        finish();
        return true;
    }
}
