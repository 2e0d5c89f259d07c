/*
 * Sets up the application process on start: logging, Firebase, a one-time repair of the local
 * database, the ActiveAndroid ORM, a set of process-wide singletons, the image loader and a font
 * interceptor. Google Play services availability is checked once, and that flag decides whether
 * Firebase, Crashlytics collection, Facebook and analytics are switched on, and what
 * AppConfig.debug holds. The schema repair opens the database file directly and runs before the
 * main ActiveAndroid.initialize call, because it may drop and recreate tables. Other code reaches
 * the running application through the static instance field, and onLowMemory trims the image cache
 * only once the loader has been configured.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Build;

import androidx.lifecycle.AppLocale;
import androidx.multidex.MultiDex;

import app.reminder.AppComponents;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.TableInfo;
import com.activeandroid.util.SQLiteUtils;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.ApiProvider;
import base.BaseApplication;
import app.cache2.DefaultFileCache;
import app.calendar.sync.GoogleCalendarSync;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.ConnectivityReceiver;
import app.uploader.UploadManager;
import decode.ImageDecoder;
import download.ImageDownloader;
import app.handlers2.ActionDispatcher;
import app.registry.ModelRegistry;

import config.AppConfig;

import services.ServiceRegistry;

import utils.AppUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import logging.AppLog;
import logging.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import names.FileNameGenerator;

import memory.MemoryCache;

import ru.dalvetix.client.R;

import imageloader.ExecutorFactory;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;
import imageloader.ImageLoaderEngine;
import imageloader.ImageOptions;

import storage.StorageUtils;

public class SalonApp extends BaseApplication
{
    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    public static SalonApp instance;
    /**
     * Starts null, and nothing in this class assigns it.
     */
    public Activity activity = null;

    @Override
    public void onCreate() {
        (AppLogger.instance = new AppLogger(this)).log("logger", "logger initialized: 3.42.2/1.0.30 release 01.11.24");
        super.onCreate();
        instance = this;
        boolean available = false;
        // A failure while checking Play services or starting Firebase is swallowed, and if the
        // check itself throws, available stays false. That one flag then gates the Google and
        // Facebook services set up further down.
        try {
            available = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
            if (available) {
                FirebaseApp.initializeApp(this);
            }
        } catch (Throwable ignored) {
        }
        // The local named instance hides the static field of the same name for the rest of this
        // method. Crashlytics collection is enabled only when Play services reported SUCCESS.
        final FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        if (available) {
            instance.setCrashlyticsCollectionEnabled(true);
        } else {
            instance.setCrashlyticsCollectionEnabled(false);
        }
        AppLocale.instance = new AppLocale(this);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("salon_preferences", 0);
        // The repair runs once per install. The marker is committed synchronously before any work
        // starts, so if the repair fails or the app crashes partway, it is not retried on the next
        // launch.
        final boolean migrationFixPending = !sharedPreferences.contains("KEY_ONCE_masterStatusesMigrationFix");
        if (migrationFixPending) {
            sharedPreferences.edit().putBoolean("KEY_ONCE_masterStatusesMigrationFix", true).commit();
            // One-time fix: recreate EntityChanges when it lacks the ChangesId column
            SQLiteDatabase sqLiteDatabase3 = null;
            try {
                String dataDir;
                // getDataDir exists only from API 24. On older versions the same app data
                // directory is taken as the parent of the files directory.
                if (Build.VERSION.SDK_INT >= 24) {
                    dataDir = this.getDataDir().getPath();
                }
                else {
                    dataDir = this.getFilesDir().getParent();
                }
                // Opened by path with flags 0, which means read-write with no create, and without
                // going through ActiveAndroid. If the database file does not exist yet, the open
                // throws and the catch below skips the whole repair.
                sqLiteDatabase3 = SQLiteDatabase.openDatabase(dataDir + "/databases/" + "Salon3.db", null, 0);
                final Cursor tableCursor = sqLiteDatabase3.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='EntityChanges';", (String[])null);
                tableCursor.moveToFirst();
                // A row count of zero means there is no EntityChanges table, and then nothing in
                // this block runs.
                final boolean tableExists = tableCursor.getCount() != 0;
                tableCursor.close();
                if (tableExists) {
                    final String column = "ChangesId";
                    final Cursor cursor = sqLiteDatabase3.rawQuery("PRAGMA table_info(EntityChanges);", (String[])null);
                    cursor.moveToFirst();
                    boolean b2 = true;
                    do {
                        if (cursor.getString(1).equals(column)) {
                            b2 = false;
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    if (b2) {
                        // Existing rows in EntityChanges are discarded. ActiveAndroid is then initialized
                        // and a table definition is issued for every table known to its cache.
                        sqLiteDatabase3.execSQL("DROP TABLE IF EXISTS " + "EntityChanges");
                        ActiveAndroid.initialize(this);
                        final Iterator<TableInfo> iterator2 = Cache.getTableInfos().iterator();
                        while (iterator2.hasNext()) {
                            sqLiteDatabase3.execSQL(SQLiteUtils.createTableDefinition(iterator2.next()));
                        }
                    }
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
            finally {
                if (sqLiteDatabase3 != null && sqLiteDatabase3.isOpen()) {
                    sqLiteDatabase3.close();
                }
            }
            // Add columns that newer schema versions expect but older databases may miss
            SQLiteDatabase sqLiteDatabase = null;
            // This pass runs in its own try block, so a failure in the EntityChanges repair does
            // not stop the column additions.
            try {
                String dataDir;
                if (Build.VERSION.SDK_INT >= 24) {
                    dataDir = this.getDataDir().getPath();
                }
                else {
                    dataDir = this.getFilesDir().getParent();
                }
                sqLiteDatabase = SQLiteDatabase.openDatabase(dataDir + "/databases/" + "Salon3.db", null, 0);
                final String column2 = "AccountBalance";
                final Cursor cursor2 = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='Masters';", (String[])null);
                cursor2.moveToFirst();
                final boolean b3 = cursor2.getCount() != 0;
                cursor2.close();
                boolean b4 = false;
                // If the Masters table is absent, neither Masters nor Contacts is inspected and no
                // column is added.
                if (b3) {
                    final Cursor cursor3 = sqLiteDatabase.rawQuery("PRAGMA table_info(Masters);", (String[])null);
                    cursor3.moveToFirst();
                    boolean b5 = false;
                    do {
                        if (cursor3.getString(1).equals(column2)) {
                            b5 = true;
                        }
                    } while (cursor3.moveToNext());
                    cursor3.close();
                    // Contacts is read only when Masters exists. b4 becomes true if
                    // HasVaccinationCertificate is already present.
                    final Cursor cursor4 = sqLiteDatabase.rawQuery("PRAGMA table_info(Contacts);", (String[])null);
                    cursor4.moveToFirst();
                    do {
                        if (cursor4.getString(1).equals("HasVaccinationCertificate")) {
                            b4 = true;
                        }
                    } while (cursor4.moveToNext());
                    cursor4.close();
                    // Each group of statements runs only if its marker column is missing and the
                    // database user_version is at least the given value. For example, a version-78
                    // database without AccountBalance gets AccountBalance plus both
                    // NotificationType columns, but not HasVaccinationCertificate, which needs 79.
                    // The two NotificationType columns are not checked on their own; only the
                    // absence of AccountBalance decides whether they are added.
                    if (!b5 && sqLiteDatabase.getVersion() >= 78) {
                        sqLiteDatabase.execSQL("ALTER TABLE 'Masters' ADD COLUMN 'AccountBalance' TEXT;");
                        sqLiteDatabase.execSQL("ALTER TABLE 'SMSNotification' ADD COLUMN 'NotificationType' TEXT;");
                        sqLiteDatabase.execSQL("ALTER TABLE 'ReminderNotification' ADD COLUMN 'NotificationType' TEXT;");
                    }
                    if (!b4 && sqLiteDatabase.getVersion() >= 79) {
                        sqLiteDatabase.execSQL("ALTER TABLE 'Contacts' ADD COLUMN 'HasVaccinationCertificate' TEXT;");
                    }
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
        // A locked-database error is retried exactly once, after disposing ActiveAndroid. If the
        // second initialize fails, the error propagates out of onCreate.
        try {
            ActiveAndroid.initialize(this);
        } catch (SQLiteDatabaseLockedException e) {
            ActiveAndroid.dispose();
            ActiveAndroid.initialize(this);
        }

        SharedPreferences maintainerPrefs = this.getSharedPreferences("salon_preferences", 0);
        // 2592000000 ms is 30 days. A missing key reads as 0, so the first launch always triggers
        // the action. Because of Math.abs, a stored time more than 30 days in the future also
        // counts as due.
        if ((Math.abs(maintainerPrefs.getLong("DBMaintainer.LAST_TIME_KEY", 0L) - System.currentTimeMillis()) > 2592000000L)) {
            // The new timestamp is committed before the dispatch, so the action fires at most once
            // per 30-day window.
            maintainerPrefs.edit().putLong("DBMaintainer.LAST_TIME_KEY", System.currentTimeMillis()).commit();
            AppUtils.dispatch(ActionDispatcher.ACTION_SLOT_5, null, null);
        }

        ConnectivityMonitor.instance = new ConnectivityMonitor(this);
        ModelRegistry.instance = new ModelRegistry();
        app.dialogs.SalonRepository.INSTANCE = new app.dialogs.SalonRepository(this);
        UploadManager.instance = new UploadManager();
        // AppComponents and ServiceRegistry are created only when absent, while the other
        // singletons here are replaced on every onCreate.
        if (AppComponents.instance == null) {
            AppComponents.instance = new AppComponents(this);
        }
        app.service.AppServiceManager.instance = new app.service.AppServiceManager(this);
        (AppLog.instance = new AppLog(this)).log("event logger", "event logger initialized.");
        ApiProvider.getApi();
        GoogleCalendarSync.checkInitialized();
        if (ServiceRegistry.instance == null) {
            ServiceRegistry.instance = new ServiceRegistry();
        }
        // Set before the AppConfig instance is created, from the same Play services flag.
        AppConfig.debug = available;
        AppConfig.instance = new AppConfig(this);
        if (available) {
            FacebookSdk.sdkInitialize(this);
        }

        // Fills every unset builder field with a default. A field that is already set is kept, and
        // for the two executors a kept value is also flagged as custom.
        final ImageLoaderConfig.ImageLoaderConfigBuilder builder = new ImageLoaderConfig.ImageLoaderConfigBuilder(this);
        if (builder.taskExecutor == null) {
            builder.taskExecutor = (ThreadPoolExecutor) ExecutorFactory.createExecutor(3, 4, 1);
        } else {
            builder.customExecutor = true;
        }
        if (builder.cachedTaskExecutor == null) {
            builder.cachedTaskExecutor = (ThreadPoolExecutor) ExecutorFactory.createExecutor(3, 4, 1);
        } else {
            builder.customCachedExecutor = true;
        }
        if (builder.diskCache == null) {
            if (builder.fileNameGenerator == null) {
                builder.fileNameGenerator = new FileNameGenerator();
            }
            final Context builderContext = builder.context;
            final FileNameGenerator fileNameGenerator = builder.fileNameGenerator;
            final File cacheDir = StorageUtils.getCacheDirectory(builderContext, false);
            final File imagesDir = new File(cacheDir, "uil-images");
            // Fall back to the plain cache directory when the images subfolder can't be created
            final File reserveDir = imagesDir.exists() || imagesDir.mkdir() ? imagesDir : cacheDir;
            // DefaultFileCache gets two directories: the preferred one from getCacheDirectory with
            // true, and the reserve one from getCacheDirectory with false plus the uil-images
            // subfolder.
            final File preferredDir = StorageUtils.getCacheDirectory(builderContext, true);
            builder.diskCache = new DefaultFileCache(preferredDir, reserveDir, fileNameGenerator);
        }
        if (builder.memoryCache == null) {
            // One eighth of the maximum heap, in bytes. For example, a 256 MB heap gives a 32 MB
            // memory cache of 33554432 bytes.
            final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);
            builder.memoryCache = new MemoryCache(memoryCacheSize);
        }
        if (builder.downloader == null) {
            final Context builderContext = builder.context;
            builder.downloader = new ImageDownloader(builderContext);
        }
        if (builder.decoder == null) {
            builder.decoder = new ImageDecoder();
        }
        if (builder.defaultOptions == null) {
            final ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            builder.defaultOptions = new ImageOptions(optionsBuilder);
        }
        final ImageLoaderConfig config = new ImageLoaderConfig(builder);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Holding the loader's lock makes the configured-check and the two assignments one step. A
        // second initialization is only logged, and the first configuration and engine stay in
        // place.
        synchronized (imageLoader) {
            if (imageLoader.configuration == null) {
                FileNameGenerator.logInfo("Initialize ImageLoader with configuration");
                imageLoader.engine = new ImageLoaderEngine(config);
                imageLoader.configuration = config;
            } else {
                FileNameGenerator.log(5, null,
                        "Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
            }
        }
        if (available) {
            FirebaseAnalytics.getInstance(this);
        }
        final ViewPump.Builder pump = ViewPump.builder();
        // Every inflated view passes through the Calligraphy interceptor, with the default font
        // path set to "/" and the per-view font read from the fontPath attribute.
        pump.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("/")
                .setFontAttrId(R.attr.fontPath).build()));
        ViewPump.init(pump.build());
        // Registered at runtime for the connectivity-change broadcast, for as long as the
        // application object lives.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public final void onLowMemory() {
        final ImageLoader instance;
        // Only a configured loader is trimmed, so a low-memory callback that arrives before
        // onCreate has set up the loader leaves the image cache alone.
        if ((instance = ImageLoader.getInstance()).configuration != null) {
            final ImageLoader instance2 = ImageLoader.getInstance();
            instance2.checkConfiguration();
            instance2.configuration.memoryCache.trimToSize(-1);
        }
        super.onLowMemory();
    }

    @Override
    public final void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    /** True while the device has a network connection. */
    public final boolean isNetworkReachable() {
        // Relies on ConnectivityMonitor.instance, which onCreate assigns; before that it is null.
        return ConnectivityMonitor.instance.isNetworkAvailable();
    }
}
