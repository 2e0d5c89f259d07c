package app.stories;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.ActionDispatcher;
import app.dashboard3.StoriesConfig;
import app.ui.ClickRouter;
import ru.dalvetix.client.R;
import ru.eldenex.screens.dashboard.stories.view.DisableableViewPager;
import ru.eldenex.screens.dashboard.stories.view.StoriesIndicator;
import utils.AppUtils;

/**
 * One story section of the dashboard, page by page: the section is the one of StoriesConfig whose
 * id came under EXTRA_STORY_ID; the indicator follows the page shown, and the cross closes the
 * screen.
 */
public class StoriesActivity extends AppCompatActivity {
    public static final String EXTRA_STORY_ID = "StoriesActivity.EXTRA_STORY_ID";

    public StoriesConfig story;
    public DisableableViewPager pager;
    public StoriesIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        story = AppUtils.findFirst(StoriesConfig.sections, new ActionDispatcher(this, 24));
        if (story == null) {
            finish();
            return;
        }
        findViewById(R.id.root).setBackgroundColor(story.color);
        indicator = (StoriesIndicator) findViewById(R.id.indicator);
        indicator.setStory(story);
        pager = (DisableableViewPager) findViewById(R.id.pager);
        pager.setPagingEnabled(true);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return StoryPageFragment.newInstance(story.id, position);
            }

            @Override
            public int getCount() {
                return story.pages.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setPage(position);
            }
        });
        findViewById(R.id.close).setOnClickListener(new ClickRouter(this, 13));
        // The section counts as seen once opened, so the dashboard shows its tile as viewed.
        getSharedPreferences("salon_preferences", 0).edit()
                .putBoolean(StoriesConfig.StoriesPrefs.storiesKey(StoriesConfig.sections.indexOf(story)), true).apply();
    }
}
