/*
 * Lets the user choose which of the master's photos belong to one service's gallery, then hands
 * the edited service back to the calling fragment. start puts the service into the intent, and
 * onCreate reads it back, binds a ListView to PhotoAdapter and calls refreshPhotos. refreshPhotos
 * rebuilds the photo list from the repository and seeds the checked ids from the service's
 * gallery_ids. Checkbox and row taps edit adapter.selectedIds, and the save button copies that set
 * into gallery_ids and returns the service with RESULT_OK. Adding a photo goes through an image
 * picker and then the cropper, whose callback reloads the list.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import sorting.PhotoComparators;
import app.screens.ImageCropper;
import utils.AppUtils;
import imageload.ImageLoadListener;
import imagefailure.ImageLoadFailReason;
import imageloader.ImageLoader;
import imageloader.ImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import repository.EventRepository;
import predicates.HasIdPredicate;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import app.salon.ui.ViewUtils;

public class ServicePhotosActivity extends BaseOfflineActivity {
	public final static int NONE = 0;
	
	/**
	 * Returns without launching while the fragment is detached, because the intent needs its
	 * activity. The result arrives in the fragment's onActivityResult under request code 4.
	 */
	public static void start(Fragment fragment, Service service)
	{
		if (!fragment.isAdded() || fragment.getActivity() == null) {
			return;
		}
		
		Intent intent = new Intent(fragment.getActivity(), ServicePhotosActivity.class);
	
		intent.putExtra("ServicePhotosActivity.EXTRA_SERVICE", (Parcelable) service);
		
		fragment.startActivityForResult(intent, 4);
	}
	
	public ListView listView;
	public View saveButton;
	
	public PhotoAdapter adapter;
	
	public Service service;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Requires the extra written by start under this same key, since the next line reads
		// service.name straight away.
		service = getIntent().getParcelableExtra("ServicePhotosActivity.EXTRA_SERVICE");
		
		// Falls back to the generic service title when the name is null or empty.
		String title = !TextUtils.isEmpty(service.name) ? service.name : getString(R.string.service_service);
		setupActionBar(title);
		
		setContentView(R.layout.activity_service_photos);
		
		listView = (ListView)findViewById(R.id.list_view);
		saveButton = findViewById(R.id.button_save);
		
		adapter = new PhotoAdapter();
		listView.setAdapter(adapter);
		
		// Must run after the adapter is created, because refreshPhotos writes into the adapter's
		// lists.
		refreshPhotos();
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Replaces gallery_ids wholesale with the current selection, so an unchecked photo
				// is dropped from the service. Order follows HashSet iteration, not list order.
				service.gallery_ids.clear();
				service.gallery_ids.addAll(adapter.selectedIds);
				Intent data = new Intent();
				
				data.putExtra("ServicePhotosActivity.EXTRA_SERVICE", (Parcelable) service);
				
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Called for every result, before the request code is checked.
		ImageCropper.getCroppedUri(requestCode, resultCode, data);
		
		// 1549: an image was picked from the gallery
		if (resultCode == RESULT_OK && requestCode == 1549)
		{
			// Once cropping completes, refreshPhotos reloads the list and also resets the checked
			// set from service.gallery_ids. Any checks not yet saved are therefore replaced.
			ImageCropper.startCropWithOptions(this, data.getData());
			ImageCropper.pendingCallback = new ImageCropper.CropCallback() {
				public void onCropped(android.net.Uri imageUri)
				{
					refreshPhotos();
				}
			};
		}
	    
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflator = getMenuInflater();
		menuInflator.inflate(R.menu.add_photo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_add_photo)
		{
			// 1549 is the request code that onActivityResult matches to start cropping.
			AppUtils.pickImage(this, 1549);
		}

		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}
	
	public final void refreshPhotos()
	{
		Master master = GlobalData.getInstance().getMaster();
		final List<Photo> allPhotos = EventRepository.getPhotos(master);
		final HashSet<Integer> removeIds = new HashSet<Integer>();
		
		// Collects the gallery ids of every other service of the master, skipping the current one
		// by id. The set is passed with mode 1 to the filter predicate.
		for (Service s : master.getServices()) {
			if (s.id != service.id)
				removeIds.addAll(s.gallery_ids);
		}

		ArrayList<Photo> photos = AppUtils.filter(allPhotos, new HasIdPredicate(removeIds, 1));
		// Sorting happens after filtering, so the shown order comes from DEFAULT_ORDER rather than
		// from the repository.
		Collections.sort(photos, PhotoComparators.DEFAULT_ORDER);

		adapter.photos.clear();
		adapter.photos.addAll(photos);
		// Selection is rebuilt from the service on each refresh, not kept from the previous list.
		adapter.selectedIds.clear();
		adapter.selectedIds.addAll(service.gallery_ids);
		adapter.notifyDataSetChanged();
	}
	
	public final class PhotoAdapter extends BaseAdapter
	{
		public ArrayList<Photo> photos = new ArrayList<Photo>();
		public HashSet<Integer> selectedIds = new HashSet<Integer>();
		
		public PhotoAdapter()
		{
			// Thumbnails are cached on disk only, not in memory.
			ImageOptions.Builder builder = new ImageOptions.Builder();
			builder.cacheOnDisk = true;
			builder.cacheInMemory = false;
			displayOptions = new ImageOptions(builder);
		}
		
		public int getCount()
		{
			return photos.size();
		}

		public Object getItem(int position)
		{
			return photos.get(position);
		}

		public long getItemId(int pos)
		{
			return photos.get(pos).id;
		}

		public View getView(int pos, View view, ViewGroup parent)
		{
			// Listeners are attached only when a row is inflated. Recycled rows keep the listeners
			// they already have.
			if (view == null) 
			{
				view = ViewUtils.inflate2(parent, R.layout.list_item_photo_selection, parent, false);
				
				CheckBox box = (CheckBox) view.findViewById(com.facebook.R.id.checkbox);
				box.setOnCheckedChangeListener(checkListener);
				view.setOnClickListener(rowClickListener);
			}
	
			Photo photo = (Photo)getItem(pos);

			ImageView imageView = (ImageView)view.findViewById(R.id.photo_image);
			// Cancels any load still bound to a recycled image view, so an earlier row's photo
			// cannot land on this one.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			ImageLoader.getInstance().displayImage(photo.getMediumUrl(), imageView, displayOptions, new PhotoLoadListener(imageView));
			
			CheckBox box = (CheckBox) view.findViewById(com.facebook.R.id.checkbox);
			// The listener is detached around setChecked because the box still carries the
			// previous photo's tag. Otherwise rebinding would add or remove that stale id in
			// selectedIds.
			box.setOnCheckedChangeListener(null);
			box.setChecked(selectedIds.contains(photo.id));
			box.setOnCheckedChangeListener(checkListener);
			// The tag is set after the check state, and checkListener reads the photo id from it
			// on every user toggle.
			box.setTag(Integer.valueOf(photo.id));
			
			return view;
		}
		
		public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				int serviceId = (Integer)buttonView.getTag();
				
				if (isChecked)
					selectedIds.add(serviceId);
				else
					selectedIds.remove(serviceId);
			}
			
		};
		
		public View.OnClickListener rowClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggling through setChecked fires checkListener, so a tap anywhere on the row
				// updates selectedIds just like a tap on the box.
				CheckBox box = (CheckBox) v.findViewById(com.facebook.R.id.checkbox);
				box.setChecked(!box.isChecked());
			}
		};

		
		public ImageOptions displayOptions;
		
		private final class PhotoLoadListener implements ImageLoadListener
		{
			private final ImageView imageView;
			
			private PhotoLoadListener(ImageView imageView)
			{
				this.imageView = imageView;
			}

			@Override
			public void onLoadStarted(View view)
			{
			}

			@Override
			public void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason)
			{
				// NONE is 0, a fully transparent color, so a failed photo shows as an empty cell.
				imageView.setImageDrawable(new ColorDrawable(NONE));
			}

			@Override
			public void onLoadComplete(String imageUri, View view, Bitmap loadedBitmap)
			{
				imageView.setScaleType(ScaleType.CENTER_CROP);
			}

			@Override
			public void onLoadCancelled(View view)
			{
				// A cancelled load leaves the spinner drawable, centered without scaling up.
				imageView.setImageResource(R.drawable.progress_spinner_animated);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
			}
		}
	}
}
