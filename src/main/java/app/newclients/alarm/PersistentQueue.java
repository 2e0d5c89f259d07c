/*
 * Bounded blocking queue, capacity 999, that mirrors its contents to a file under the app's files
 * directory. The constructor reads back elements serialized earlier. add, take, remove and clear
 * each rewrite the whole file after changing the queue, one serialized object per element in queue
 * order.
 */
package app.newclients.alarm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import app.SalonApp;

public final class PersistentQueue<T extends Serializable> extends LinkedBlockingQueue<T> {

    public String filePath;

    public PersistentQueue(String queue) {
        // The capacity of 999 means add throws IllegalStateException once the queue is full, as
        // LinkedBlockingQueue.add does.
        super(999);
        this.filePath = SalonApp.instance.getFilesDir().getPath() + queue;

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {

            // No file yet means the queue starts empty.
            if (!new File(filePath).exists()) return;

            fis = new FileInputStream(filePath);
            ois = new ObjectInputStream(fis);

            // Objects are read until readObject throws, normally EOFException at the end of the
            // stream, which leaves the loop through the IOException catch with all earlier
            // elements kept.
            while (true) {
                T element = (T) ois.readObject();
                // super.add is used so loading does not rewrite the file for each element read.
                super.add(element);
            }

        } catch (IOException e) {
            // end of stream or unreadable file, keep what was read

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream beneath it, so the
            // file stream is closed directly only when the object stream was never created.
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final boolean add(T t) {
        boolean result = super.add(t);
        save();
        return result;
    }

    /**
     * synchronized keeps two threads from rewriting the file at once. It does not use the queue's
     * internal locks, so the iterator sees a weakly consistent view.
     */
    public final synchronized void save() {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // append=false truncates the file, so each save replaces its contents with the current
            // elements.
            FileOutputStream fos = new FileOutputStream(file, false);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            Iterator<T> iter = iterator();
            T elem;
            while (iter.hasNext()) {
                elem = iter.next();
                oos.writeObject(elem);
            }
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void clear() {
        super.clear();
        save();
    }

    @Override
    public final T take() throws InterruptedException {
        final T entry = super.take();
        save();
        return entry;
    }

    @Override
    public final boolean remove(Object o) {
        boolean success = super.remove(o);
        save();
        return success;
    }
}
