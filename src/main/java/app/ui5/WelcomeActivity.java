/*
 * Hosts the sign-in and registration screens by swapping fragments into one container, and sends
 * signed-in users to the main screen, the salon form or the registration flow according to the
 * master's registration_status. Clicks from every hosted fragment come back through onClick, which
 * dispatches on view id and, for the continue button, on currentStep. The Back key and the home
 * action both go through handleBackStep, which turns currentStep into a stage and shows the screen
 * before it. Server calls go through the CustomerApi singleton; their callbacks set
 * registrationDone before routing, and openMainScreen receives it as firstRun.
 */
package app.ui5;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

import keys.KeyBuilder;
import app.api.callbacks.CustomerApi;
import api.ResponseCallback;
import app.SalonApp;
import app.connectivity.ConnectivityMonitor;
import employee.ProfileFragment;
import enums.ArrayFactory;
import app.ui4.CodeFragment;
import app.ui4.ForgotPasswordFragment;
import app.ui4.LoginFragment;
import app.ui4.RegistrationFragment;
import app.ui4.WelcomeFragment;
import app.gcm.GcmPreferences;
import app.launch.AppInitTask;
import app.salon.ui.OnActivityResultListener;
import app.salon.ui.OnBackPressedListener;
import registration4.PhoneLoginFragment;
import app.api.ApiProvider;
import app.onboarding4.OnboardingStages;
import registration.steps.PhoneFragment;
import registration.steps.PinFragment;
import registration.steps.RegistrationStep2Fragment;
import registration.steps.RegistrationStepsFragment;
import registration.steps.SmsFragment;
import utils.AppUtils;
import vk.VkAuth;
import ui.ContinueListener;

public final class WelcomeActivity extends BaseOfflineActivity implements
		View.OnClickListener, View.OnLongClickListener, OnActivityResultListener, OnBackPressedListener, ContinueListener {

	public static final int DEFAULT_CODE = 0;

	/**
	 * The form fragments below are created on first use by their show methods and reused
	 * afterwards, so each keeps its state across swaps; sessionStore and recoverForm are the
	 * exceptions and are rebuilt each time they are shown.
	 */
	public LoginFragment loginForm;
	public WelcomeFragment registrationFragment;
	public ForgotPasswordFragment recoverForm;
	public RegistrationFragment registrationForm;
	public CodeFragment smsCodeForm;
	public RegistrationStepsFragment gatePanel;
	public SmsFragment resultHandler;
	public PinFragment phoneForm;
	public PhoneFragment confirmForm;
	public ProfileFragment salonForm;
	public PhoneLoginFragment sessionStore;
	public RegistrationStep2Fragment step2Fragment;
	/**
	 * Only read in this class; onClick, onBackPressed and handleBackStep pick their branch from
	 * it.
	 */
	public int currentStep;
	public ActionBar actionBar;
	public CallbackManager facebookCallbackManager;

	/**
	 * Passed to openMainScreen as firstRun. It is set true after sign-up, Facebook login or
	 * completed registration, and false after password login or routing from start.
	 */
	public boolean registrationDone = false;

	/**
	 * Handler() with no Looper binds to the looper of the thread that creates the activity. It is
	 * handed to AppUtils.showExitDialog in handleBackStep, and message code 1 brings back the
	 * registration flow screen.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				showRegistrationFlow();
				break;
			}
		}
	};
	
	/**
	 * Starts MainActivity and always finishes the calling activity. When no push device token is
	 * stored, AppInitTask is first passed to GcmPreferences.runIfNotNull. With useTask the main
	 * screen becomes the root of a fresh task, so Back cannot return to the sign-in screens.
	 */
	public static void openMainScreen(Activity context, boolean firstRun, boolean useTask) {
		if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(context.getApplicationContext()))) {
			context.getApplicationContext();
			GcmPreferences.runIfNotNull(new AppInitTask());
		}
		
		Intent intent = new Intent(context, MainActivity.class);
		if (useTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		}		
		if (firstRun)
			Objects.requireNonNull(SalonApp.instance);
		context.startActivity(intent);
		context.finish();
	}
	
	/**
	 * Picks the first screen in a fixed order. With no session key it shows the phone login, and
	 * on an offline device it goes straight to MainActivity. Otherwise it routes the user, first
	 * fetching the master from the server when none is cached.
	 */
	public final void routeFromStart() {
		final User user = GlobalData.getInstance().getUser();

		// Null and empty session keys both count as signed out.
		if (CustomerApi.getInstance().getSessionKey() == null || CustomerApi.getInstance().getSessionKey().isEmpty()) {
			Objects.requireNonNull((SalonApp) getApplication());
			showWelcome();
			return;
		}

		if (ConnectivityMonitor.instance.isOnlineState() == false) {

			// CLEAR_TOP reuses a MainActivity already in the task; RESULT_OK is set, but unlike
			// openMainScreen this activity is not finished.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(Activity.RESULT_OK);
			startActivity(intent);
			return;
		}

        if (user == null) {

        	AppUtils.setLoading(true);

			// Both outcomes route. On failure the captured user is still null, so
			// routeByUser(null) falls back to finishToWelcome.
			CustomerApi.getInstance().getMeMaster(new Callback() {

				@Override
				public void success(Object o, Response response) {
					User user = (User)o;
					AppUtils.finishLoading(true);
					registrationDone = false;

					routeByUser(user);
				}

				@Override
				public void failure(RetrofitError error) {
					AppUtils.finishLoading(true);
					registrationDone = false;
					routeByUser(user);
				}
			}, false);
		} else {
			registrationDone = false;
			routeByUser(user);
		}
	}

	/**
	 * A null user goes back to the registration start. With a cached master, step_salon opens the
	 * salon form, finished opens the main screen, and any other value, including null, starts
	 * RegistrationFlowActivity; a null status fails "finished".equals and takes that branch.
	 * Without a cached master nothing happens.
	 */
	public final void routeByUser(User user) {
		if (user == null) {
			finishToWelcome();
		} else {
			 Master m = GlobalData.getInstance().getMaster();
			
			if (m != null) {
				String regStatus = m.registration_status;
				
				if ("step_salon".equals(regStatus)) {
					showSalonForm();
				} else if (! "finished".equals(regStatus)) {
					RegistrationFlowActivity.start(this);
					showRegistrationFlow();
				} else {
					openMainScreen(this, registrationDone, false);
				}
			}
		}
	}

	/**
	 * Marks the master's registration_status as finished and saves it to the server. Only the
	 * cached-master path opens the main screen here, with firstRun true once the update succeeds.
	 */
	public final void completeRegistration() {
		Master master = GlobalData.getInstance().getMaster();
		if (master != null) {
			master.registration_status = "finished";

			CustomerApi.getInstance().updateCustomerAccount(master, new CustomerApi.SilentCallback<Object>() {

				@Override
				public void success(Object o, Response response) {
					registrationDone = true;
					openMainScreen(WelcomeActivity.this, true, false);
				}
			});
		} else {
			CustomerApi.getInstance().getMeMaster(new Callback() {
				@Override
				public void success(Object o, Response response) {
					// The fetched user must be a Master, or this cast throws a ClassCastException.
					Master master = (Master)(User)o;
					master.registration_status = "finished";

					CustomerApi.getInstance().updateCustomerAccount(master, new RegistrationFragmentCallback(WelcomeActivity.this));
				}

				@Override
				public void failure(RetrofitError error) {

				}
			}, false);
		}
	}

	/**
	 * Reads the phone from the phone login fragment, so showWelcome must have run first. An empty
	 * number shows an alert and sends nothing. Otherwise the SMS code is requested, and runnable
	 * runs through RunnableCallback only on success.
	 */
	public final void requestLoginCode(final Runnable runnable) {
		String phone = sessionStore.phoneView.getFullPhone().number;

		if (TextUtils.isEmpty(phone)) {
			AppUtils.showAlert(this, getString(R.string.add_customer_phone_hint), getString(R.string.add_customer_phone_empty));
			return;
		}

		CustomerApi.getInstance();
		RunnableCallback callback = new RunnableCallback(runnable);
		AppUtils.setLoading(false);
		ApiProvider.getApi().requestLoginSmsCode(phone, new ResponseCallback(callback));
	}

    /**
     * The activity finishes right after its base setup.
     */
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Objects.requireNonNull(SalonApp.instance);
		finish();
	}
	
	public final void showLoginForm() {
		if (loginForm == null) {
			loginForm = new LoginFragment();
			loginForm.loginClickListener = this;
		}
		// commitAllowingStateLoss lets this run from network callbacks that arrive after
		// onSaveInstanceState, where a plain commit would throw an IllegalStateException; the
		// other show methods use it for the same reason.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, loginForm)
				.commitAllowingStateLoss();
	}
	
	public final void showWelcome() {
		configureActionBar();
		// A new fragment each time, so any phone number typed earlier is dropped.
		sessionStore = new PhoneLoginFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, sessionStore)
				.commitAllowingStateLoss();
	}
	
	public final void showRegistrationForm() {
		if (registrationForm == null) {
			registrationForm = new RegistrationFragment();
			registrationForm.continueClickListener = this;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, registrationForm)
				.commitAllowingStateLoss();
	}
	
	/**
	 * Does nothing while actionBar is null. Otherwise it resets the bar to the app icon and title
	 * with no up arrow.
	 */
	public final void configureActionBar() {
		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setIcon(R.drawable.ic_launcher);
			actionBar.setTitle(R.string.app_name);
		}
	}
	
	/**
	 * Shows the SMS code form in modal mode. Any exception while building or committing it is
	 * reported to Crashlytics instead of propagating.
	 */
	public final void showCodeDialog() {

		try {

			configureActionBar();
			if (smsCodeForm == null) {
				smsCodeForm = new CodeFragment();
				smsCodeForm.clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Clicks other than continue or OK, and clicks made with no code entered,
						// go to the activity's own onClick. For OK that does nothing there either,
						// while continue falls through to the currentStep checks.
						if ((view.getId() != R.id.btn_reg_continue && view.getId() != R.id.action_bar_button_ok)
								|| smsCodeForm.collectCode() == null) {
							WelcomeActivity.this.onClick(view);
						} else {
							logAnalyticsEvent("kod_podtverjdeniya",
									"\u041a\u043e\u0434 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f");

							// A verified code leads to completeRegistration; a failed check leaves
							// the form as it is.
							CustomerApi.getInstance().verifyPhone(smsCodeForm.collectCode(), new Callback<String>() {
								@Override
								public void success(String o, Response response) {
									completeRegistration();
								}

								@Override
								public void failure(RetrofitError error) {
								}
							});
						}
					}
				};
			}
			// The modal-mode flag is set again before every replace, including when the fragment
			// is reused.
			Bundle bundle = new Bundle();
			bundle.putBoolean("use_modal_mode", true);
			smsCodeForm.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.registration_static_container, smsCodeForm)
					.commitAllowingStateLoss();
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}
	
	public final void showSettingsForm() {
		if (resultHandler == null) {
			resultHandler = new SmsFragment();
			resultHandler.host = this;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, resultHandler)
				.commitAllowingStateLoss();
	}
	
	public final void showPhoneForm() {
		if (phoneForm == null) {
			phoneForm = new PinFragment();
			phoneForm.host = this;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, phoneForm)
				.commitAllowingStateLoss();
	}
	
	public final void showConfirmForm() {
		if (confirmForm == null) {
			confirmForm = new PhoneFragment();
			confirmForm.host = this;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, confirmForm)
				.commitAllowingStateLoss();
	}
	
	public final void showSalonForm() {
		if (salonForm == null) {
			salonForm = new ProfileFragment();
			salonForm.host = this;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.registration_static_container, salonForm)
				.commitAllowingStateLoss();
	}

    // Registration
    public final void showRegistrationFlow() {
        if (registrationFragment == null) {
            registrationFragment = new WelcomeFragment();
            registrationFragment.clickListener = this;
            registrationFragment.longClickListener = this;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.registration_static_container, registrationFragment)
                .commitAllowingStateLoss();
    }

    @Override
	public void onClick(View view) {
		// Dispatches clicks from every hosted fragment by view id; btn_reg_continue then branches
		// further on currentStep.
		switch (view.getId()) {
		case R.id.tv_send_again:
			Objects.requireNonNull(SalonApp.instance);
			// Resends the code with a no-op follow-up, so the current screen stays as it is.
			requestLoginCode(new EmptyRunnable());
			break;

		case R.id.customer_phone_login:
			// The code form is shown only after the server accepts the request.
			requestLoginCode(new Runnable() {
				@Override
				public void run() {
					showCodeDialog();
				}
			});
			break;

		case R.id.button_next_:
			showConfirmForm();
			break;

		case R.id.frag_wel_btn_entrance:
			Objects.requireNonNull(SalonApp.instance);
			showLoginForm();
			break;

		case R.id.frag_wel_btn_registration:
			KeyBuilder.track(1);
			RegistrationFlowActivity.start(WelcomeActivity.this);
			break;

		case R.id.frag_entr_tv_forgot_pass:
			// A new fragment each time, so earlier input on the recovery form is not kept.
			recoverForm = new ForgotPasswordFragment();
			recoverForm.host = this;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.registration_static_container, recoverForm)
					.commitAllowingStateLoss();
			break;

            case R.id.action_bar_button_cancel:
                finishToWelcome();
                break;

            case R.id.action_bar_button_ok:
                KeyBuilder.track(2);
                // smsCodeForm must already exist here, since it is dereferenced without a check.
                if (smsCodeForm.collectCode() != null) {
					CustomerApi.getInstance().verifyPhone(smsCodeForm.collectCode(), new Callback<String>() {
						@Override
						public void success(String o, Response response) {
							completeRegistration();
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
                }
                break;

            case R.id.btn_reg_continue:
                // Steps 5 and 7 return only when they send a request. Otherwise control falls
                // through the later checks, which cannot match the same step, and reaches the
                // final break with no action; step 5 with no registration form is one such case.
                if (currentStep == 5) {
					if (registrationForm != null && registrationForm.buildRegistrationData() != null) {
						CustomerApi.getInstance().signInWithParams(registrationForm.buildRegistrationData(), new Callback() {

							@Override
							public void success(Object o, Response response) {
								User user = (User)o;
								registrationDone = true;
								routeByUser(user);
							}

							@Override
							public void failure(RetrofitError error) {

							}
						});
						return;
					}
                }

                if (currentStep == 7) {
                	if (smsCodeForm != null && smsCodeForm.collectCode() != null) {
                        logAnalyticsEvent("kod_podtverjdeniya",
                                "\u041a\u043e\u0434 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f");

						CustomerApi.getInstance().verifyPhone(smsCodeForm.collectCode(), new Callback<String>() {
							@Override
							public void success(String o, Response response) {
								if (!isFinishing())
									completeRegistration();

							}

							@Override
							public void failure(RetrofitError error) {
							}
						});
						return;
					}
				}

                if (currentStep == 23) {
                    showPhoneForm();
                    break;
                }

                if (currentStep == 9) {
                    if (gatePanel == null) {
                        gatePanel = new RegistrationStepsFragment();
                        gatePanel.continueListener = this;
                    }
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.registration_static_container, gatePanel)
                            .commitAllowingStateLoss();
					break;
                }

                if (currentStep == 10) {
                    showSettingsForm();
                    break;
                }

                if (currentStep == 12) {
                	// getMaster() must be non-null on this step.
                	if (GlobalData.getInstance().getMaster().isSalonOwner()) {
                		showSalonForm();
                	} else {
                		showConfirmForm();
                	}

                	break;
                }

                if (currentStep == 14) {
                    showConfirmForm();
                    break;
                }

                // The finished status is sent without waiting for the reply, and the main screen
                // opens at once.
                if (currentStep == 13) {
                	Master m = GlobalData.getInstance().getMaster();
                	if (m != null) {
                		m.registration_status = "finished";
                        CustomerApi.getInstance().updateCustomerAccount(m, new CustomerApi.SilentCallback<>());
                	}
                    openMainScreen(WelcomeActivity.this, registrationDone, false);
                }

                break;

            case R.id.recover_button_recover:
                // recoverForm must have been shown, since it is dereferenced here.
                if (recoverForm.phoneHolder.getFullPhone().number != null) {
                    CustomerApi.getInstance().recoverPassword(recoverForm.phoneHolder.getFullPhone().number,
                            new Callback<Object>() {

                                @Override
                                public void success(Object customerJson, Response response) {
                                    // No dialog is built once the activity is finishing, because
                                    // its window may already be going away.
                                    if (!isFinishing()) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(WelcomeActivity.this).setTitle(R.string.app_name)
                                                .setMessage(R.string.alert_dialog_recover_password_done)
                                                .setNeutralButton(R.string.alert_dialog_ok, new DismissClickListener()).setCancelable(false)
                                                .create();
                                        // The dialog cannot be cancelled, so OK is the only way
                                        // out; its dismissal returns to the login form.
                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface arg0) {
                                                showLoginForm();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            });
                }
                break;
        case R.id.fragm_entr_btn_enter:
			KeyBuilder.track(5);

            // loginForm must have been shown, since it is dereferenced without a check.
            if (loginForm.collectCredentials() != null) {
				CustomerApi.getInstance().signUpWithParams(loginForm.collectCredentials(), new Callback() {
					@Override
					public void success(Object o, Response response) {
						User user = (User)o;
						// Only a non-null user whose status is finished goes to the main screen; a
						// null user or any other status goes to the registration flow. The user
						// must be a Master for this cast to succeed.
						if (user != null) {

							registrationDone = false;

							if ("finished".equals(((Master) user).registration_status)) {
								openMainScreen(WelcomeActivity.this, registrationDone, false);

								return;
							}
						}

						RegistrationFlowActivity.start(WelcomeActivity.this);
						showRegistrationFlow();
					}

					@Override
					public void failure(RetrofitError error) {

					}
				});
			}
			break;

		case R.id.welcome_login_with_vk_button:
			KeyBuilder.track(6);
			Objects.requireNonNull(VkAuth.instance);
			break;

		case R.id.welcome_login_with_fb_button:
			// The token is checked before the callback manager is created, so an existing Facebook
			// session skips the SDK login dialog and goes straight to the backend login.
			boolean facebookAlreadyLogged = AccessToken.getCurrentAccessToken() != null;

			final Runnable facebookLogin = new FacebookTokenLogin(this);

			// A fresh CallbackManager is created and registered with LoginManager on every click.
			facebookCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(facebookCallbackManager, new RunnableFacebookCallback(facebookLogin));

			if (facebookAlreadyLogged) {
				facebookLogin.run();
			} else {
				LoginManager.getInstance().logInWithReadPermissions(WelcomeActivity.this, Arrays.asList("public_profile"));
			}
			break;

		case R.id.login_action_button:
			// Step 22 also logs a close event before the usual back handling.
			if (currentStep == 22) {
				logAnalyticsEvent("Zakrit", "\u0417\u0430\u043a\u0440\u044b\u0442\u044c");
			}
			onBackPressed();
			break;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Objects.requireNonNull(SalonApp.instance);

		// Request 2364 with RESULT_OK needs a non-null data intent. The login and registration
		// extras are checked in that order and only one applies; the VK extra is checked on its
		// own and replays the VK button click.
		if (requestCode == 2364) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("WelcomeActivity.EXTRA_START_WITH_LOGIN")) {
					showLoginForm();
				} else if (data.hasExtra("WelcomeActivity.EXTRA_START_WITH_REGISTRATION")) {
					showRegistrationForm();
				}

				if (data.hasExtra("WelcomeActivity.EXTRA_START_WITH_VK_LOGIN")) {
					onClick(findViewById(R.id.welcome_login_with_vk_button));
				}
			}
		}

		if (requestCode != 10) {
			// Results for request codes 1 to 7 go to the SMS fragment, but only once it has been
			// created.
			if (requestCode == 2 || requestCode == 3 || requestCode == 6 || requestCode == 5
					|| requestCode == 4 || requestCode == 7 || requestCode == 1) {
				if (resultHandler != null)
					resultHandler.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public final void onBackPressed() {
		// Step 0 reruns start routing, step 10 lets the steps panel step back, and other steps go
		// through handleBackStep; the system back runs only when that returns false.
		if (currentStep == 0) {
			routeFromStart();
		} else if (currentStep == 10) {
			if (gatePanel != null)
				gatePanel.goBack();
		} else {
			boolean isConsume = handleBackStep();
			if (!isConsume) {
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Maps currentStep to a stage with ArrayFactory.stageFor and shows the screen before it. It
	 * returns false only for stage 9, so the caller applies the default back. Unlisted stages,
	 * such as stage 2, return true without changing the screen, which swallows the back press.
	 */
	public final boolean handleBackStep() {
		if (currentStep == 0) {
			routeFromStart();
			return true;
		}

		int step = ArrayFactory.stageFor(currentStep);
		
		switch (step) {
		case 0:
			showRegistrationFlow();
			break;

		case 3: {
			// Needs recoverForm with arguments holding ARG_LAST_FRAGMENT_ID. That id indexes the
			// extended stage table, and only extended stage 1 leads back to the login form.
			int savedStep = recoverForm.getArguments().getInt("ARG_LAST_FRAGMENT_ID");
			
			int extendedStage = OnboardingStages.extendedStageIds()[savedStep];
			if (extendedStage != 1) {
				showRegistrationFlow();
			} else {
				showLoginForm();
			}
			break;
		}

		case 4:
			showRegistrationFlow();
			break;

		case 5:
			// Stages 5 and 7 show an exit confirmation built with uiHandler.
			AppUtils.showExitDialog(this, uiHandler, getResources().getString(R.string.alert_dialog_exit_title),
					getResources().getString(R.string.alert_dialog_exit_msg),
					getResources().getString(R.string.alert_dialog_yes),
					getResources().getString(R.string.alert_dialog_no));
			break;

		case 6:
			Objects.requireNonNull(SalonApp.instance);
			showWelcome();
			break;
			
		case 7:
			AppUtils.showExitDialog(this, uiHandler, getResources().getString(R.string.alert_dialog_exit_title),
					getResources().getString(R.string.alert_dialog_exit_msg),
					getResources().getString(R.string.alert_dialog_yes),
					getResources().getString(R.string.alert_dialog_no));
			break;
			
		case 8:
			finishToWelcome();
			break;

		case 9:
			return false;

		case 10:
			if (gatePanel == null) {
				gatePanel = new RegistrationStepsFragment();
				gatePanel.continueListener = this;
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.registration_static_container, gatePanel)
					.commitAllowingStateLoss();
			break;

		case 11:
			showSettingsForm();
			break;

		case 12:
			// getMaster() must be non-null for this stage.
			if (GlobalData.getInstance().getMaster().isSalonOwner()) {
				showSalonForm();
			} else {
				showPhoneForm();
			}
			break;

		case 13:
			showPhoneForm();
			break;

		case 14:
			showRegistrationFlow();
			break;

		case 22:
			showWelcome();
			break;
		}
		
		return true;		
	}	
	
	@Override
	public final void onStart() {
		super.onStart();
		
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * Returns early while the activity is finishing or destroyed, so nothing is started and no
	 * fragment transaction runs on a dying screen. Otherwise it starts RegistrationFlowActivity
	 * and puts the welcome fragment in the container.
	 */
	public final void finishToWelcome() {
		if (isFinishing())
			return;

		if (isDestroyed())
			return;

		RegistrationFlowActivity.start(WelcomeActivity.this);
		showRegistrationFlow();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menu) {
		switch (menu.getItemId()) {
		case android.R.id.home:

			// The keyboard is hidden first so it does not stay open over the previous screen. The
			// home press then returns whatever handleBackStep returns.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return handleBackStep();
		default:
			break;
		}
		return super.onOptionsItemSelected(menu);
	}

	@Override
	public final boolean onLongClick(View v) {
		// Every long click is consumed, and nothing else happens.
		v.getId();
		return true;
	}
}
