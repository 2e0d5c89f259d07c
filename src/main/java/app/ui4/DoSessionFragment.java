/*
 * Screen for completing a session: it loads an event by id, lets the user edit received money and
 * comment and manage portfolio photos, then saves and posts an event action. onCreate takes a
 * cached copy and requests a fresh one through EventLoadCallback, which fills the fields. Image
 * picks go through onActivityResult to the cropper, and saveSession sends a save only when
 * something differs from the loaded event.
 */
package app.ui4;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ListIterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import actions.ActivityResultAction;
import app.api.callbacks.CustomerApi;
import app.filter.DecimalInputFilter;
import app.screens.ImageCropper;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;
import repository.EventRepository;
import utils.AppUtils;

public class DoSessionFragment extends BaseScreenFragment implements View.OnClickListener, PortfolioView.OnAddPortfolioListener, PortfolioView.OnRemoveFromPortfolioListener {
	public static final int INIT_MARKER;
	public EditText commentField;
	public EditText moneyField;
	/**
	 * Set in onCreate from EventRepository, then replaced by the server copy in EventLoadCallback
	 * and by the saved copy after saveSession.
	 */
	public Event event;
	public PortfolioView portfolioView;
	/**
	 * Photos added in this session that are not yet on the server; if any are left, saveSession
	 * always saves.
	 */
	public ArrayList<Photo> photos = new ArrayList<>();

static {
	INIT_MARKER = 0;
}

public DoSessionFragment() {
}

@Override
public final void onRemoveFromPortfolio(int type, String resourceId) {
	// Only types 0 and below are tracked in photos. The first entry whose photo equals resourceId
	// is removed, and an unknown id leaves the list unchanged.
	if(type > 0) {
		;
	} else {
		for(int index = 0; index < photos.size(); ++index) {
			if(photos.get(index).photo.equals(resourceId)) {
				photos.remove(index);
				return;
			}
		}
	}
}

public final void saveSession() {
	// BigDecimal.compareTo ignores scale, so typing 5.00 for a stored 5 counts as unchanged. When
	// nothing differs, the save is skipped and only the action is posted.
	if((AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO).compareTo(event.getReceivedMoney())) != 0 || (!commentField.getText().toString().equals(event.getComment())) || !photos.isEmpty() || (!portfolioView.getDeletedIds().isEmpty())) {
		String moneyText = moneyField.getText().toString();
		event.received_money = AppUtils.parseDecimal(moneyText, BigDecimal.ZERO);
		event.comment = commentField.getText().toString();
		ArrayList<Integer> images = portfolioView.getIds();
		// Ids equal to Photo.TEMPORARY_ID are removed before the list becomes event.images.
		ListIterator<Integer> iterator = images.listIterator();
		while(iterator.hasNext()) {
			if(iterator.next() == Photo.TEMPORARY_ID) {
				iterator.remove();
			}
		}
		event.images = images;
		AppUtils.showProgress(false);
		CustomerApi.getInstance().saveEvent(event, true, true, new Callback() {
			@Override
			public final void success(Object o, Response response) {
				final Event event = (Event) o;
				DoSessionFragment.this.event = event;
				// The action is posted only after the save succeeds, and it uses the event the
				// server returned.
				CustomerApi.getInstance().postEventAction(DoSessionFragment.this.event, new SessionEventCallback(DoSessionFragment.this), 4);
			}

			@Override
			public final void failure(RetrofitError retrofitError) {
			}
		});
	} else {
		CustomerApi.getInstance().postEventAction(this.event, new SessionEventCallback(this), 4);
	}
}

@Override
public final void onAddPortfolio() {
	AppUtils.pickImage(this, 5);
}

@Override
public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Keeps only the lower 16 bits of the request code.
	requestCode &= 65535;
	// A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick does nothing.
	if(resultCode == 0) {
		;
	} else {
		ImageCropper.getCroppedUri(requestCode, resultCode, data);
		// Request code 5 matches the pickImage call in onAddPortfolio.
		if(requestCode == 5) {
			Uri imageUri = null;
			if(data != null) {
				imageUri = data.getData();
			}

			if(imageUri == null) {
				// The error toast is shown only while the fragment is attached.
				if(this.isAdded()) {
					Toast.makeText(this.getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
				}

			} else {
				ImageCropper.startCropWithColor(this, imageUri);
				ImageCropper.pendingCallback = new ActivityResultAction(this, 29);
			}
		}
	}
}

@Override
public void onClick(View view) {
	if(view.getId() == R.id.do_session_do) {
		saveSession();
	}
}

@Override
public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	BaseBundle args = this.getArguments();
	if(args != null) {
		// getInt returns 0 when event_id is missing from the arguments.
		int eventId = args.getInt("event_id");
		// event is still null on first creation, so the progress indicator is shown then.
		if(this.event == null) {
			AppUtils.showProgress(false);
		}
		this.event = EventRepository.findById(eventId);
		CustomerApi.getInstance().getEvent(eventId, new EventLoadCallback(this));
	}
}

@Override
public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);
	// The menu is cleared first so that only the do_session items show.
	menu.clear();
	inflater.inflate(R.menu.do_session, menu);
}

@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_do_session, container, false);
	this.commentField = (EditText) view.findViewById(R.id.do_session_comment);
	this.moneyField = (EditText) view.findViewById(R.id.do_session_money);
	this.moneyField.setFilters(new InputFilter[]{new DecimalInputFilter()});
	((Button) view.findViewById(R.id.do_session_do)).setOnClickListener(this);
	this.portfolioView = (PortfolioView) view.findViewById(R.id.session_portfolio);
	this.portfolioView.setOnAddPortfolioListener(this);
	this.portfolioView.setOnRemoveFromPortfolioListener(this);
	this.portfolioView.setType(2);
	this.portfolioView.emptyTextView.setText(R.string.portfolio_empty);
	return view;
}

@Override
public final void onDestroyView() {
	super.onDestroyView();
		this.commentField = null;
	this.moneyField = null;
	this.portfolioView = null;
}

@Override
public final boolean onOptionsItemSelected(MenuItem item) {
	if(item.getItemId() == R.id.action_save) {
		this.saveSession();
		return true;
	} else {
		return super.onOptionsItemSelected(item);
	}
}

@Override
public final void onResume() {
	super.onResume();
}
}
