/*
 * Prefetches gallery images ahead of the current scroll position into the disk and memory cache,
 * using a listener that ignores all results. Call preload with each new position; only forward
 * movement triggers loads, and a bounded list of recent positions keeps them from being requested
 * twice.
 */
package app.gallery.preload;

import java.util.ArrayList;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

public final class ImagePreloader {
	public ImageOptions imageConfig;
	public int lastPosition = 0;
	public ArrayList<String> pendingUrls = new ArrayList<>();
	public ArrayList<Integer> loadedPositions = new ArrayList<>();
	private static final int MAX_LOAD_IMAGES_COUNT = 10;
	public NoOpImageListener listener = new NoOpImageListener();

	public ImagePreloader() {
		ImageOptions.Builder b = new ImageOptions.Builder();
		b.cacheOnDisk = true;
		b.cacheInMemory = true;
		imageConfig = b.build();
	}

	public void preload(int position) {
		// Moving backward or staying put only updates lastPosition. Moving forward to 5 with 8
		// URLs queues indexes 5, 6 and 7.
		if ((position - lastPosition) > 0) {
			ArrayList<Integer> needLoad = new ArrayList<>();
			for (int j = 0; j < MAX_LOAD_IMAGES_COUNT; j += 1) {
				int index = position + j;
				if (index >= pendingUrls.size())
					break;
				needLoad.add(index);
			}

			// skip already loaded positions
			needLoad.removeAll(loadedPositions);
			// add new loaded
			loadedPositions.addAll(needLoad);
			// if max buffer exceed - remove old
			if (loadedPositions.size() > MAX_LOAD_IMAGES_COUNT) {
				int diff = loadedPositions.size() - MAX_LOAD_IMAGES_COUNT;
				for (int i = 0; i < diff; i += 1) {
					loadedPositions.remove(0);
				}
			}
			for (int i : needLoad) {
				ImageLoader.getInstance().load(pendingUrls.get(i),
						imageConfig, listener);
			}
		}
		lastPosition = position;
	}
}
