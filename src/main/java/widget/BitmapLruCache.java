package widget;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Кэш сохранѐнных в памяти аватаров контактов.
 * Размер элементов считается в килобайтах.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {

	/**
	 * maxSize is in kilobytes, to match sizeOf.
	 */
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}


	/**
	 * Размер Bitmap в килобайтах
	 */
	@Override
	public final int sizeOf(String key, Bitmap value) {
		// Integer division: a bitmap under 1024 bytes counts as 0 and never pushes entries out.
		return value.getByteCount() / 1024;
	}
}
