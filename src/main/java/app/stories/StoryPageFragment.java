/*
 * Builds the view of one story page from two ints, a story id and a page index, that newInstance
 * stores in the arguments. onCreateView looks the page up in StoriesConfig.sections by those ints
 * and inflates the page's own layout. It then fills the header, text and image, and the button,
 * only for the resources the page sets.
 */
package app.stories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dashboard3.StoriesConfig;
import app.ui.ClickRouter;
import ru.dalvetix.client.R;

/**
 * One page of a story section: header, text and picture in the page's own layout, and its button
 * when the page has an action.
 */
public class StoryPageFragment extends Fragment {
    public static final String ARG_STORY_ID = "StoryPageFragment.ARG_STORY_ID";
    public static final String ARG_PAGE = "StoryPageFragment.ARG_PAGE";

    public StoriesConfig.StoryPage page;

    /**
     * Only the id and index go into the arguments, so a fragment recreated by the system finds its
     * page again in StoriesConfig.
     */
    public static StoryPageFragment newInstance(int storyId, int pageIndex) {
        StoryPageFragment fragment = new StoryPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STORY_ID, storyId);
        args.putInt(ARG_PAGE, pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int storyId = requireArguments().getInt(ARG_STORY_ID);
        // The loop does not stop at a match, so the last section with the id wins. The id must
        // match a section and the index must be within its pages for page to be set.
        for (StoriesConfig story : StoriesConfig.sections) {
            if (story.id == storyId) {
                page = story.pages.get(requireArguments().getInt(ARG_PAGE));
            }
        }
        View view = inflater.inflate(page.layoutRes, container, false);
        // A resource id of 0 means the page has none, and the view keeps what the layout itself
        // shows.
        if (page.headerRes != 0) {
            ((TextView) view.findViewById(R.id.header)).setText(page.headerRes);
        }
        if (page.textRes != 0) {
            ((TextView) view.findViewById(R.id.text)).setText(page.textRes);
        }
        if (page.imageRes != 0) {
            ((ImageView) view.findViewById(R.id.image)).setImageResource(page.imageRes);
        }
        View button = view.findViewById(R.id.button);
        // Both an action and a label are needed; otherwise the button keeps the visibility and
        // listener the layout gives it.
        if (page.onClick != null && page.buttonRes != 0) {
            button.setVisibility(View.VISIBLE);
            ((TextView) button).setText(page.buttonRes);
            // Without a background resource the button keeps the layout's background.
            if (page.buttonBgRes != 0) {
                button.setBackgroundResource(page.buttonBgRes);
            }
            button.setOnClickListener(new ClickRouter(this, 14));
        }
        return view;
    }
}
