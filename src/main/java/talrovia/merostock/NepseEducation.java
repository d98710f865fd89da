/*
 * Hosts a tabbed screen of NEPSE education pages. A NepseEducationAdapter supplies the pages to a
 * ViewPager, and the TabLayout is linked to that pager so tabs and swipes stay in step.
 */
package talrovia.merostock;

import adapter.NepseEducationAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class NepseEducation extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager pager;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.tablayout);
        getSupportActionBar().setSubtitle("Source: NEPSE");

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        pager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout= (TabLayout) findViewById(R.id.tab_layout);
        // Tab text is white in every state, selected or not.
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));

        FragmentManager fragmentManager = getSupportFragmentManager();
        NepseEducationAdapter adapter = new NepseEducationAdapter(fragmentManager);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(adapter);

    }

    /**
     * Any menu item, including the up arrow, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        finish();

        return true;
    }
}
