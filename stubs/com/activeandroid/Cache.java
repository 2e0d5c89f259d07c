// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: the database
// and the tables of the Model classes. ActiveAndroid.initialize finds the Model classes with @Table
// among the classes that stand beside the Application class, and opens the database named by the
// manifest meta-data AA_DB_NAME / AA_DB_VERSION (by default the app's "Salon3.db", version 79).
// A Model class first used later gets its table then.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Table;
import com.activeandroid.util.SQLiteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Cache {
    private static final String TABLE_MARK = "Lcom/activeandroid/annotation/Table;";
    private static final Map<Class<?>, TableInfo> TABLES = new LinkedHashMap<>();
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;

    private Cache() {
    }

    public static synchronized Collection<TableInfo> getTableInfos() {
        return new ArrayList<>(TABLES.values());
    }

    /**
     * A class not yet registered is registered here and, when the database is open, gets its table
     * at once, unlike ActiveAndroid, whose getTableInfo only looks up the classes found at
     * initialization and gives null for any other.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
            if (database != null) {
                createTable(database, info);
            }
        }
        return info;
    }

    /** The model that the cursor's current row holds. */
    public static <T extends Model> T fromCursor(Class<T> type, android.database.Cursor cursor) {
        return Model.fromCursor(type, cursor);
    }

    static synchronized void open(Context context) {
        if (database != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        findModels(app.getClass());
        String name = "Salon3.db";
        int version = 79;
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null) {
                name = meta.getString("AA_DB_NAME", name);
                version = meta.getInt("AA_DB_VERSION", version);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        SQLiteOpenHelper opened = new SQLiteOpenHelper(app, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            // An upgrade only re-runs the table and index statements of the registered classes,
            // unlike ActiveAndroid, which also runs the migration scripts in the app's assets.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createTables(db);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                createTables(db);
            }
        };
        database = opened.getWritableDatabase();
        helper = opened;
    }

    /**
     * The registered tables stay after close, unlike ActiveAndroid's dispose, which also drops its
     * model information.
     */
    static synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
    }

    static synchronized SQLiteDatabase openDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return database;
    }

    private static synchronized void createTables(SQLiteDatabase db) {
        for (TableInfo info : TABLES.values()) {
            createTable(db, info);
        }
    }

    private static void createTable(SQLiteDatabase db, TableInfo info) {
        db.execSQL(SQLiteUtils.createTableDefinition(info));
        for (String sql : SQLiteUtils.createIndexDefinitions(info)) {
            db.execSQL(sql);
        }
    }

    /** Registers the Model classes with @Table found in the folder or jar that holds appClass. */
    private static void findModels(Class<?> appClass) {
        ClassLoader loader = appClass.getClassLoader();
        String path = appClass.getName().replace('.', '/') + ".class";
        URL url = loader == null || appClass.getName().startsWith("android.") ? null : loader.getResource(path);
        if (url == null) {
            return;
        }
        try {
            if ("file".equals(url.getProtocol())) {
                String file = new File(url.toURI()).getPath();
                File root = new File(file.substring(0, file.length() - path.length()));
                scanFolder(root, root.getPath().length() + 1, loader);
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            check(entry.getName(), in, loader);
                        }
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("ActiveAndroid", "model classes not found beside " + appClass.getName(), e);
        }
    }

    private static void scanFolder(File dir, int rootLength, ClassLoader loader) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file, rootLength, loader);
            } else if (file.getName().endsWith(".class")) {
                try (InputStream in = new FileInputStream(file)) {
                    check(file.getPath().substring(rootLength).replace(File.separatorChar, '/'), in, loader);
                }
            }
        }
    }

    /** Loads (without initializing) a class whose bytes name the @Table annotation, and registers it. */
    private static void check(String entryName, InputStream in, ClassLoader loader) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        if (!new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).contains(TABLE_MARK)) {
            return;
        }
        String className = entryName.substring(0, entryName.length() - 6).replace('/', '.');
        try {
            Class<?> type = Class.forName(className, false, loader);
            if (Model.class.isAssignableFrom(type) && type.isAnnotationPresent(Table.class)
                    && !Modifier.isAbstract(type.getModifiers())) {
                getTableInfo(type.asSubclass(Model.class));
            }
        } catch (ClassNotFoundException | LinkageError ignored) {
            // a class that cannot be loaded here is no model of this app
        }
    }
}
