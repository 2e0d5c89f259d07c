/*
 * Shows the customer quick menu: onCreateView inflates the layout, starts a looping image
 * slideshow and wires three menu rows and a close button to one click listener supplied from
 * outside. The slideshow is a Runnable that reposts itself on the fragment's Handler every 7
 * seconds and reads the slideshow and currentSlide fields. onDestroyView removes the pending
 * callback and nulls the switcher, so a run that is already queued stops itself. itemClickListener
 * has to be assigned before onCreateView, because it is read only there.
 */
package app.ui4;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.view.TransparentImageButton;

public class CustomerMenuFragment extends Fragment {
	public int[] slideshowImages = {
			R.drawable.slideshow_cosmetology,
			R.drawable.slideshow_haircut,
			R.drawable.slideshow_makeup,
			R.drawable.slideshow_massage,
			R.drawable.slideshow_nails
	};

	public ImageSwitcher slideshow;
	/**
	 * Starts at -1 so the first run advances it to 0; with five images it goes 0 to 4 and then
	 * wraps back to 0.
	 */
	public int currentSlide = -1;
	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that constructs
	 * the fragment.
	 */
	public final Handler handler = new Handler();
	public Runnable slideshowRunnable = new Runnable() {

		@Override
		public void run() {
			ImageSwitcher i = slideshow;
			// A null switcher means the view was destroyed; this return comes before the try, so
			// the finally block does not repost and the 7-second loop ends.
			if (i == null) {
				return;
			}
			try {
				// visit next image in the array
				currentSlide++;
				if (currentSlide >= slideshowImages.length) {
					currentSlide = 0;
				}
				slideshow.setImageDrawable(null);
				slideshow.setImageResource(slideshowImages[currentSlide]);
			} catch (Exception e) {
				// A failure is only printed; the finally block still reposts, so one bad frame
				// does not stop the slideshow.
				e.printStackTrace();
			} finally {
				// restart the slideshow in 7s
				handler.postDelayed(this, 7000);
			}
		}

	};
	public View.OnClickListener itemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_customer_menu_layout, container, false);

		LinearLayout addEvent = (LinearLayout) v.findViewById(R.id.ll_add_event);
		LinearLayout showEvents = (LinearLayout) v.findViewById(R.id.ll_show_events);
		LinearLayout addMaster = (LinearLayout) v.findViewById(R.id.ll_add_master);
		
		getActivity().getActionBar().hide();
		
		// prepare slideshow
		slideshow = (ImageSwitcher) v.findViewById(R.id.quick_menu_slideshow);

		// Set the ViewFactory of the ImageSwitcher that will create ImageView objects to put into the ImageSwitcher
		slideshow.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView myView = new ImageView(getActivity());
				myView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return myView;
			}
		});

		// Declare the animations and initialize them
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slideshow_fadein);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slideshow_fadeout);

		// set the animation type to ImageSwitcher
		slideshow.setInAnimation(in);
		slideshow.setOutAnimation(out);

		// start the slideshow
		handler.postDelayed(slideshowRunnable, 0);
		
		addEvent.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the row's click listener still
				// fires after this alpha feedback.
				setPressedAlpha(v, event);
				return false;
			}
		});

		showEvents.setOnTouchListener(new View.OnTouchListener() {	
			@Override	
			public boolean onTouch(View v, MotionEvent event) {
				setPressedAlpha(v, event);
				return false;
			}
		});
		
		addMaster.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setPressedAlpha(v, event);
				return false;
			}
		});
		
		// All four views share one listener, which must tell them apart itself, for example by
		// view id; assigning itemClickListener after this point does not reach these views.
		addEvent.setOnClickListener(itemClickListener);
		showEvents.setOnClickListener(itemClickListener);
		addMaster.setOnClickListener(itemClickListener);
		((TransparentImageButton)v.findViewById(R.id.close)).setOnClickListener(itemClickListener);
		
		return v;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(slideshowRunnable);
		slideshow = null;
	}
	
	private void setPressedAlpha(View v, MotionEvent event) {
		// Down and move dim the view to 70% opacity; up, cancel and any other action restore full
		// opacity.
		v.setAlpha(event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE ? 0.7f : 1);
	}
}
