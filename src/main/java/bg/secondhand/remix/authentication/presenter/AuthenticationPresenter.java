/*
 * Drives Facebook sign-in for an authentication view: each entry point rejects an empty token,
 * turns on the loading indicator, sends the request to the service on a new thread and handles the
 * reply on the Android main thread. When both the Firebase token and the device ANDROID_ID were
 * read successfully in the constructor, the "post" form of each service call is used so these two
 * values travel with the request; otherwise the plain form is used. Both entry points pass the
 * reply to loginAction, which shows the server's error, asks the user to confirm, or stores the
 * credentials and announces the login.
 */
package bg.secondhand.remix.authentication.presenter;

import android.provider.Settings;
import android.text.TextUtils;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.LoginEvent;
import bg.secondhand.remix.authentication.view.AuthenticationView;
import bg.secondhand.remix.authentication.view.RegisterFragment;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthenticationPresenter implements BasePresenter {

  private AuthenticationView view;
  /**
   * Read once in the constructor, so a Firebase token issued later is never used by this instance;
   * null here selects the plain service calls.
   */
  private String firebaseToken;
  private String hardwareId;
  private RemixService remixService;

  public AuthenticationPresenter(RemixService remixService, AuthenticationView authenticationView) {
    this.remixService = remixService;
    view = authenticationView;
    // The view gets a back reference at construction, so it can call the login methods as soon as
    // this presenter exists.
    this.view.setPresenter(this);
    firebaseToken = FirebaseInstanceId.getInstance().getToken();
    hardwareId = Settings.Secure
        .getString(RemixApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  @Override public void loadData() {

  }

  public void loginUserWithFacebook(String token) {
    if (TextUtils.isEmpty(token)) {
      view.showError();
      return;
    }

    view.setLoadingIndicator(true);

    Observable<UserResponse> loginCall = remixService.loginWithFacebook(token);

    // Both values must be present. For example, a Firebase token with a null ANDROID_ID still
    // falls back to loginWithFacebook(token).
    if (firebaseToken != null && hardwareId != null) {
      loginCall = remixService.postLoginWithFacebook(token, firebaseToken, hardwareId);
    }

    // Work starts on a fresh thread for each call, and onSuccess is delivered on the main thread
    // so it can update the view.
    loginCall
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RemixObserver<UserResponse>(view) {
          @Override public void onSuccess(UserResponse facebookUser) {
            loginAction(facebookUser);
          }
        });
  }

  public void loginConfirmUserWithFacebook(String token, String confirmPromo, String gender) {
    // Fixed at true, so the confirm flag sent to the service is always "1".
    final boolean confirm = true;

    if (TextUtils.isEmpty(token)) {
      view.showError();
      return;
    }

    view.setLoadingIndicator(true);

    Observable<UserResponse> loginCall =
        remixService.loginWithFacebook(token, confirm ? "1" : "0", confirmPromo, gender);

    if (firebaseToken != null && hardwareId != null) {
      loginCall = remixService.postLoginWithFacebook(token, confirm ? "1" : "0",
          confirmPromo, gender, firebaseToken, hardwareId);
    }

    loginCall
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RemixObserver<UserResponse>(view) {
          @Override public void onSuccess(UserResponse confirmUser) {
            // The shared register-screen state is cleared on every reply that reaches onSuccess,
            // including one the server marks as failed, before loginAction looks at it.
            RegisterFragment.PROMO_CHECKED = false;
            RegisterFragment.GENDER = "";
            loginAction(confirmUser);
          }
        });
  }

  /**
   * The checks run in order: an unsuccessful reply stops at the error message, and a reply that
   * needs confirmation only opens the dialog, with gender shown when the server asks for it.
   * Nothing is stored in either case. Credentials and user data are saved before LoginEvent is
   * posted, so anything reacting to the event runs after the save.
   */
  private void loginAction(UserResponse userResponse) {
    if (!userResponse.getSuccess()) {
      view.showErrorMessage(userResponse.getMessageToDisplay());
      Utils.logCustomException(userResponse.getMessageToDisplay());
      return;
    }
    if (userResponse.showConfirm()) {
      view.showConfirmDialog(userResponse.showGender());
      return;
    }

    PreferenceUtils.get().saveAuthData(userResponse.getAuthKey(), userResponse.getSessionToken());
    PreferenceUtils.get().saveUserData(userResponse.getUserData());
    EventBus.getDefault().post(new LoginEvent());
    view.showSuccessfullyLoggedInMessage(userResponse.getMessageToDisplay());
    SegmentUtil.identifyUser(userResponse.getUserData());
    EmarsysUtils.identifyUser(userResponse.getUserData());

    // Only replies flagged as a new registration add lead and registration tracking in both
    // analytics tools, on top of the identify calls above.
    if (userResponse.isRegistration()) {
      SegmentUtil.trackLead();
      SegmentUtil.trackRegistration();
      EmarsysUtils.trackLead();
      EmarsysUtils.trackRegistration();
    }
  }
}
