/*
 * Shows a dialog telling the user that a paid feature is not available, with the feature title
 * taken from the cached status. After show(), the positive button is rewired to open the account
 * website, and the negative one either dismisses or, for access_to_account, logs out. While
 * attached, the fragment is the static instance and listens on the default EventBus, closing
 * itself once the feature becomes allowed. Each resume after the first asks the server for the
 * paid status again.
 */
package app.features;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.AbstractMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.PaidFeatures;

public class PaidFeatureDialog extends DialogFragment {

	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null only while a dialog is attached.
	 */
	public static PaidFeatureDialog instance;

	private static final String ARG_FEATURE_ID  = "PaidFeatureDialogFragment.ARG_FEATURE_ID";
	private static final String ARG_CANCELLABLE = "PaidFeatureDialogFragment.ARG_CANCELLABLE";

	/**
	 * Lets onResume skip the first resume, which comes with opening the dialog, and refresh only
	 * on later ones, such as coming back from the website activity.
	 */
	public boolean firstResume = true;

	/** Показать диалог о недоступности платной функции. */
	public static void show(FragmentManager fragmentManager,
	                        String featureId,
	                        boolean cancellable) {
		// Nothing is shown when ConnectivityMonitor reports online available.
		if (ConnectivityMonitor.instance.isOnlineAvailable()) {
			return;
		}
		PaidFeatureDialog f = new PaidFeatureDialog();
		Bundle extras = new Bundle();
		extras.putString(ARG_FEATURE_ID, featureId);
		extras.putBoolean(ARG_CANCELLABLE, cancellable);
		// Cancelability is set on the fragment and also stored in the arguments for onCreateDialog
		// to apply to the AlertDialog.
		f.setCancelable(cancellable);
		f.setArguments(extras);

		// добавление фрагмента без контейнера
		fragmentManager.beginTransaction().add(f, "PaidFeatureDialogFragment").commitAllowingStateLoss();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		View.OnClickListener onPositiveClick = new OpenWebsiteClickListener(this);
		// название берётся только из уже загруженных данных
		String featureTitle;
		AbstractMap features = PaidFeaturesManager.cachedFeatures;
		if (features != null) {
			PaidFeatures.Feature feature = (PaidFeatures.Feature) features.get(getFeatureId());
			featureTitle = !TextUtils.isEmpty(feature.suggested_pack_title) ? feature.suggested_pack_title : feature.title;
		} else {
			featureTitle = "";
		}
		final AlertDialog dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(getString(R.string.paid_features_dialog_title))
				.setMessage(getString(R.string.paid_features_dialog_message, featureTitle))
				.setCancelable(getArguments().getBoolean(ARG_CANCELLABLE))
				.setPositiveButton(R.string.alert_dialog_ok , new OkClickListener())
				.setNegativeButton(R.string.cancel,          new CancelClickListener())
				.create();
		// Only the access_to_account feature gets the logout handler; every other id just closes
		// the dialog.
		View.OnClickListener onNegativeClick = "access_to_account".equals(getFeatureId())
				? new AccountClickListener(this)
				: new DismissDialogClickListener(dialog);
		// The buttons exist only after show(); setting view listeners afterwards replaces the
		// default handler that would dismiss the dialog on any click.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onPositiveClick);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(onNegativeClick);
		return dialog;
	}

	public final String getFeatureId() {
		return getArguments().getString(ARG_FEATURE_ID);
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		instance = this;
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onDetach() {
		instance = null;
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PaidFeaturesManager.FeatureChangedEvent event) {
		// Checks the saved status through PaidFeaturesManager; dismissAllowingStateLoss avoids an
		// exception if the event arrives after the state is saved.
		if (PaidFeaturesManager.isAllowed(getContext(), getFeatureId())) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!firstResume) {
			// обновляем
			AppUtils.showProgress(false);
			CustomerApi.getInstance().getPaidStatus2(new FeaturesFetchCallback());
		}
		firstResume = false;
	}
}
