/*
 * Shows the pages from DivPagerAdapter in a swipeable ViewPager linked to a TabLayout with white
 * tab labels, and plays a slide-in animation when it opens. The action bar shows an up arrow, and
 * choosing any options item closes the activity.
 */
package talrovia.merostock;

import adapter.DivPagerAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class DivtestActivity extends AppCompatActivity {

    ViewPager pager;
    TabLayout tabLayout;


    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.tablayout);

        pager=(ViewPager)findViewById(R.id.view_pager);
        tabLayout=(TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        FragmentManager manager=getSupportFragmentManager();
        DivPagerAdapter viewPagerAdapter=new DivPagerAdapter(manager);
        pager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Keeps the selected tab in step with the page as the user swipes, in addition to the link
        // made by setupWithViewPager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Builds the tab entries from the adapter's pages.
        tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, not only the up arrow, ends this activity.
        finish();
        return true;
    }
}
