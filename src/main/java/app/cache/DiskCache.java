/*
 * Keeps cache entries in a text file in the app's cache directory, one line per entry holding the
 * key and the model as JSON. find scans for the first line whose decoded key equals the given one.
 * loadAll reads all lines into a map, dropping long-expired ones. save merges one entry into that
 * map and rewrites the whole file. Read and write errors are printed and otherwise ignored, so a
 * missing file acts as an empty cache.
 */
package app.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import ru.dalvetix.api.json.GsonCustomFactory;

// Each line of the cache file holds the key JSON and the value JSON joined by a separator character
public abstract class DiskCache<E extends CacheEntry, M> {
    public Context context;

    public DiskCache(Context context) {
        this.context = context;
    }

    public abstract String fileName();
    public abstract TypeToken<M> valueType();
    public abstract Class<E> keyClass();

    public final File cacheFile() {
        return new File(context.getCacheDir(), fileName() + ".txt");
    }

    /**
     * Returns the value of the first matching line, or null when no line matches or the file is
     * missing or unreadable; unlike loadAll it does not check the key's expiry.
     */
    public final M find(E key) {
        try {
            FileInputStream inputStream = new FileInputStream(cacheFile());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                int separatorIndex = line.indexOf("\u2116");
                // A line without the separator gives -1 and one starting with it gives 0; both are
                // skipped, so only lines with a non-empty key part are decoded.
                if (separatorIndex > 0) {
                    String keyString = line.substring(0, separatorIndex);
                    String valueString = line.substring(separatorIndex + 1);
                    E keyElement = GsonCustomFactory.getGson().fromJson(keyString, keyClass());
                    if (key.equals(keyElement)) {
                        inputStream.close();
                        return GsonCustomFactory.getGson().fromJson(valueString, valueType().getType());
                    }
                }
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void save(E key, M model) {
        HashMap<E, M> saved = loadAll();
        // HashMap.put with an equal key keeps the old key object, so removing first makes the new
        // key, with its own expiresAt, the one written to disk.
        saved.remove(key);
        saved.put(key, model);

        try {
            // Opening with append false truncates the file before the whole map is written back.
            FileOutputStream fos = new FileOutputStream(cacheFile(), false);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
            StringBuilder sb = new StringBuilder();
            for (E k : saved.keySet()) {
                sb.setLength(0);
                sb.append(GsonCustomFactory.getGson().toJson(k));
                sb.append("\u2116");
                sb.append(GsonCustomFactory.getGson().toJson(saved.get(k)));
                sb.append('\n');
                bufferedWriter.write(sb.toString());
            }
            bufferedWriter.flush();
            bufferedWriter.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<E, M> loadAll() {
        HashMap<E, M> result = new HashMap<E, M>();
        try {
            FileInputStream inputStream = new FileInputStream(cacheFile());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                int separatorIndex = line.indexOf("\u2116");
                if (separatorIndex > 0) {
                    String keyString = line.substring(0, separatorIndex);
                    String valueString = line.substring(separatorIndex + 1);
                    E keyElement = GsonCustomFactory.getGson().fromJson(keyString, keyClass());
                    M valueElement = GsonCustomFactory.getGson().fromJson(valueString, valueType().getType());
                    // Disk entries are dropped 30 days after their expiry time
                    boolean expired = System.currentTimeMillis() > keyElement.expiresAt + 30L * 24 * 3600 * 1000;
                    // Example: an entry with expiresAt T is kept until the clock passes T +
                    // 2,592,000,000 ms; the long literal matters because that product exceeds the
                    // int maximum of 2,147,483,647.
                    if (!expired) {
                        result.put(keyElement, valueElement);
                    }
                }
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
