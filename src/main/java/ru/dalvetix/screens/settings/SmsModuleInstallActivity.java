/*
 * Drives download and install of an SMS module APK through one SmsModuleManager shared via its
 * static instance. The start button marks the manager as downloading, resets its counters, and
 * runs SmsModuleDownloader on a new thread. The manager reports back through the listener this
 * screen attaches, and onDestroy detaches that listener only if it still belongs to this screen.
 * updateViews derives visibility from the manager's downloading flag and isInstalled, and the
 * install button hands the downloaded file to the system installer.
 */
package ru.dalvetix.screens.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.sms.SmsModuleDownloader;
import app.sms.SmsModuleManager;

import utils.LinkTextBuilder;
import utils.AppUtils;

import logging.AppLogger;

import java.io.File;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class SmsModuleInstallActivity extends BaseOfflineActivity {

	public static final int NO_FLAGS = 0;

	/**
	 * The static instance survives this screen, so the downloading flag and byte counts carry over
	 * to the next instance.
	 */
	public SmsModuleManager downloader;

	public TextView helpText;
	public TextView statusText;
	public ProgressBar progressBar;
	public TextView startButton;
	public TextView installButton;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.profile_sms_module_title));

		setContentView(R.layout.activity_sms_download);

		progressBar = (ProgressBar) findView(com.facebook.R.id.progress_bar);

		statusText = (TextView) findView(R.id.download_in_progress);
		startButton = (TextView) findView(R.id.start_sms);
		installButton = (TextView) findView(R.id.install_sms);
		helpText = (TextView) findView(R.id.sms_help);

		new LinkTextBuilder(this).apply(helpText);

		// Created only once; later screens reuse it, which is how a running download is picked up
		// again.
		if (SmsModuleManager.instance == null) {
			SmsModuleManager.instance = new SmsModuleManager(this);
		}
		downloader = SmsModuleManager.instance;

		final SmsModuleManager.StateListener downloadListener = new DownloadListener() {
			@Override
			public void onDownloadStarted(long fileSize) {
				AppLogger.instance.d("SmsModuleInstallActivity", "Sms app downloading started");
				progressBar.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.sms_sender_download_in_progress);
				// Max and progress are both byte counts, so the bar fills as downloadedBytes
				// approaches fileSize.
				progressBar.setMax((int) fileSize);
				progressBar.setProgress(downloader.downloadedBytes);
				startButton.setVisibility(View.GONE);
				installButton.setVisibility(View.GONE);
			}
		};

		View.OnClickListener downloadClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.start_sms: {
						AppLogger.instance.d("SmsModuleInstallActivity", "Sms app downloading start pressed");
						AppUtils.setSmsModulePrompt(false);
						// The flag is set before the thread starts, so a second tap sees it and
						// does not start another download.
						if (!downloader.downloading) {
							downloader.downloading = true;
							downloader.fileSize = 0;
							downloader.downloadedBytes = 0;
							new Thread(new SmsModuleDownloader(downloader)).start();
						} else {
							AppLogger.instance.d("SmsModuleDownloader", "Sms app downloading already in progress");
						}
					}
					break;
					case R.id.install_sms: {
						Intent intent;
						Uri detailsUri;
						// From Android N, plain file URIs cannot be passed to other apps, so the
						// APK is exposed through FileProvider with read permission granted. The
						// authority string must match the provider declared in the manifest.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							detailsUri = FileProvider.getUriForFile(
									SmsModuleInstallActivity.this,
									getApplicationContext().getPackageName() + ".managers.file.AppFileProvider",
									new File(downloader.getApkPath()));
							intent = new Intent("android.intent.action.INSTALL_PACKAGE")
									.setData(detailsUri)
									.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						} else {
							// Older versions accept a file URI typed with the APK MIME type.
							detailsUri = Uri.fromFile(new File(downloader.getApkPath()));
							intent = new Intent(Intent.ACTION_VIEW)
									.setDataAndType(detailsUri, "application/vnd.android.package-archive")
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						startActivity(intent);
						finish();
					}
				}
			}
		};

		startButton.setOnClickListener(downloadClickListener);
		installButton.setOnClickListener(downloadClickListener);

		updateViews();

		// The listener is attached after the first updateViews; if a download is already running,
		// onDownloadStarted is replayed with the stored size so the progress views reappear.
		downloader.listener = downloadListener;
		if (downloader.downloading) {
			downloadListener.onDownloadStarted(downloader.fileSize);
		}
		if (!downloader.downloading) {
			updateViews();
		}

		// This launch extra starts the download at once, exactly as a tap on the start button
		// would.
		if (getIntent().hasExtra("SmsModuleInstallActivity.EXTRA_DOWNLOAD_START")) {
			downloadClickListener.onClick(startButton);
		}
	}

	/** The downloader's listener; the completion step reaches this screen through outer. */
	public abstract class DownloadListener implements SmsModuleManager.StateListener {
		/**
		 * Lets onDestroy tell whether the manager's current listener was registered by this
		 * instance.
		 */
		public final SmsModuleInstallActivity outer = SmsModuleInstallActivity.this;
	}

	@Override
	public final void onDestroy() {
		// Clears the listener only if it belongs to this screen, so a listener registered by a
		// newer screen stays attached.
		if (downloader.listener instanceof DownloadListener
				&& ((DownloadListener) downloader.listener).outer == this) {
			downloader.listener = null;
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final void updateViews() {
		progressBar.setVisibility(downloader.downloading ? View.VISIBLE : View.INVISIBLE);
		// The installed state takes priority, showing the success status and offering install.
		// Otherwise the status shows only while downloading, and the start button switches to its
		// restart label once the module is installed.
		if (downloader.isInstalled()) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.sms_sender_download_ok);
		} else {
			statusText.setVisibility(downloader.downloading ? View.VISIBLE : View.INVISIBLE);
		}
		installButton.setVisibility(downloader.isInstalled() ? View.VISIBLE : View.GONE);
		startButton.setText(downloader.isInstalled()
				? R.string.sms_sender_start_again
				: R.string.sms_sender_start_download);
	}
}
