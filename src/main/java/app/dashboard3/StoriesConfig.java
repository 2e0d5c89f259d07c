/*
 * Describes the dashboard story carousel as data: a fixed list of sections, each with an id, a
 * background colour and an ordered list of pages. A page names its layout, header, text and image
 * resources, and optionally a button label, button background and an action that receives the
 * `Activity` when pressed. Which `StoryPage` constructor is used decides which of these are set;
 * fields left unset stay 0 or null. `StoriesPrefs` looks up whether a story position was already
 * seen, keyed per user so each account keeps its own flags.
 */
package app.dashboard3;

import android.app.Activity;

import app.SalonApp;
import app.clientcard.ClientFunctions;
import app.contacts.invite.ContactFunctions;
import app.handlers.ModelFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

import support.functions.SwitchFunctions;

public final class StoriesConfig {
    public int color;
    public int id;
    /**
     * Replaced by the constructor; the empty default list only exists before the constructor's
     * assignment runs.
     */
    public List<StoryPage> pages = new ArrayList<>();

    public static final class StoryPage {
        public int buttonBgRes;
        public int buttonRes;
        public int headerRes;
        public int imageRes;
        public StoryListener listener;
        public int textRes;
        public String videoUrl;
        /**
         * Default layout, kept by the no-argument constructor and overwritten by the other three.
         */
        public int layoutRes = R.layout.fragment_stories_img_bottom;
        public rx.functions.Action1<Activity> onClick;

        /**
         * The no-argument page keeps the bottom-image layout, uses the first story's header and
         * text, and adds a video URL; `imageRes` stays 0.
         */
        public StoryPage() {
            int i = R.string.dash_stories_1_header;
            this.headerRes = i;
            this.textRes = R.string.dash_stories_1_text;
            this.videoUrl = "https://media.example/public/video-guides/video_try_to_free.mp4";
        }

        /**
         * Page without a button: `buttonRes` and `buttonBgRes` stay 0, and both `onClick` and
         * `listener` stay null.
         */
        public StoryPage(int layoutId, int headerRes2, int textRes2, int imageRes2) {
            this.layoutRes = layoutId;
            this.headerRes = headerRes2;
            this.textRes = textRes2;
            this.imageRes = imageRes2;
        }

        /**
         * Page with a button; `listener2` becomes `onClick`, run with the hosting `Activity`.
         */
        public StoryPage(int layoutId, int headerRes2, int textRes2, int imageRes2, int buttonText, int buttonBg, rx.functions.Action1<Activity> listener2) {
            this.layoutRes = layoutId;
            this.headerRes = headerRes2;
            this.textRes = textRes2;
            this.buttonRes = buttonText;
            this.onClick = listener2;
            this.imageRes = imageRes2;
            this.buttonBgRes = buttonBg;
        }

        /**
         * Fixed plan-offer page; all resources are preset and only the listener varies.
         */
        public StoryPage(StoryListener listener2) {
            this.layoutRes = R.layout.fragment_stories_img_top_pro_plus;
            this.headerRes = R.string.dash_stories_title_proplus;
            this.textRes = R.string.dash_stories_text_proplus;
            this.imageRes = R.drawable.story_tarif;
            this.listener = listener2;
        }
    }

    /**
     * Declares no methods, so it is used only as a type for `StoryPage.listener`.
     */
    public interface StoryListener {
    }

    public static final class StoriesPrefs {
        public static boolean isStorySeen(int position) {
            // Mode 0 is `Context.MODE_PRIVATE`; a position never written reads as not seen.
            return SalonApp.instance.getSharedPreferences("salon_preferences", 0).getBoolean(storiesKey(position), false);
        }

        public static String storiesKey(int position) {
            // Example: user id 42, position 3 → `STORIES_PREFIX_42_3`. The current `GlobalData`
            // user's id is read, so a user must be loaded.
            return "STORIES_PREFIX_" + GlobalData.getInstance().getUser().id + "_" + position;
        }
    }

    public StoriesConfig(int id2, int color2, List<StoryPage> pages2) {
        this.pages = pages2;
        this.color = color2;
        this.id = id2;
    }

    /**
     * Five sections, ids 1 to 5, with 1, 3, 4, 1 and 1 pages. The last page of sections 2, 3 and 4
     * carries a button and action. The list from `Arrays.asList` is fixed-size, so sections can be
     * replaced in place but not added or removed.
     */
    public static List<StoriesConfig> sections = Arrays.asList(new StoriesConfig[]{new StoriesConfig(1, -9605976, Arrays.asList(new StoryPage[]{new StoryPage()})), new StoriesConfig(2, -8101212, Arrays.asList(new StoryPage[]{new StoryPage(R.layout.fragment_stories_img_top, R.string.dash_stories_2_1_header, R.string.dash_stories_2_1_text, R.drawable.story_2_1), new StoryPage(R.layout.fragment_stories_img_bottom, R.string.dash_stories_2_2_header, R.string.dash_stories_2_2_text, R.drawable.story_2_2), new StoryPage(R.layout.fragment_stories_img_top, R.string.dash_stories_2_1_header, R.string.dash_stories_2_1_text, R.drawable.story_2_3, R.string.dash_stories_2_3_button, R.drawable.bg_story_button_1, ClientFunctions.FINISH_SMS_ACTIVITY)})), new StoriesConfig(3, -15007692, Arrays.asList(new StoryPage[]{new StoryPage(R.layout.fragment_stories_img_bottom, R.string.dash_stories_3_1_header, R.string.dash_stories_3_1_text, R.drawable.story_3_1), new StoryPage(R.layout.fragment_stories_img_top, R.string.dash_stories_3_2_header, R.string.dash_stories_3_2_text, R.drawable.story_3_2), new StoryPage(R.layout.fragment_stories_img_bottom, R.string.dash_stories_3_3_header, R.string.dash_stories_3_3_text, R.drawable.story_3_3), new StoryPage(R.layout.fragment_stories_img_top, R.string.dash_stories_3_4_header, R.string.dash_stories_3_4_text, R.drawable.story_3_4, R.string.dash_stories_3_4_button, R.drawable.bg_story_button_2, ContactFunctions.OPEN_NEW_CLIENTS)})), new StoriesConfig(4, -172208, Arrays.asList(new StoryPage[]{new StoryPage(R.layout.fragment_stories_img_laststory, R.string.dash_stories_4_1_header, R.string.dash_stories_4_1_text, R.drawable.story_4_1, R.string.dash_stories_4_1_button, R.drawable.bg_story_button_1, ModelFunctions.OPEN_STORE)})), new StoriesConfig(5, -9605976, Arrays.asList(new StoryPage[]{new StoryPage(SwitchFunctions.EVENT_CALENDAR_FILTER)}))});
}
