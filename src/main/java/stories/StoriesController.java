package stories;

import androidx.viewpager.widget.ViewPager;

import ru.eldenex.screens.dashboard.stories.view.StoriesIndicator;

/**
 * The pages of a story screen: the indicator that fills while a page shows, and the pager it
 * turns.
 */
public final class StoriesController {
    public final StoriesIndicator indicator;
    public final ViewPager viewPager;

    public StoriesController(StoriesIndicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
    }

    /**
     * One tick of the automatic page turn, run as DispatchRunnable type 17 with the story shown.
     */
    public final class StoryAutoAdvanceTask {
        public final StoriesController outer = StoriesController.this;
    }
}
