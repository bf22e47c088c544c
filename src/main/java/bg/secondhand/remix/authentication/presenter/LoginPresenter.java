/*
 * Logs a user in with email and password. validateFields must pass first; it stops at the first
 * failed check and shows a validation message. The login request is then sent on a new thread and
 * its reply handled on the main thread. A successful reply stores the auth key, session token and
 * user data, posts LoginEvent and identifies the user for analytics. Unlike the Facebook flow,
 * there is no confirmation step and no registration tracking.
 */
package bg.secondhand.remix.authentication.presenter;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.LoginEvent;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.authentication.view.LoginView;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter implements BasePresenter {

  private LoginView view;

  private RemixService remixService;

  public LoginPresenter(RemixService remixService, LoginView view) {
    this.remixService = remixService;
    this.view = view;
    this.view.setPresenter(this);
  }

  @Override public void loadData() {

  }

  public void loginUser(String email, String password) {
    if (!validateFields(email, password)) {
      return;
    }
    view.setLoadingIndicator(true);

    Observable<UserResponse> loginCall = remixService.loginUser(email, password);

    // The Firebase token and ANDROID_ID are read again on every attempt, so a token issued after
    // construction is still used. If either is null, the two-argument loginUser call stays in
    // place.
    String firebaseToken = FirebaseInstanceId.getInstance().getToken();

    String hardwareId =
        Settings.Secure.getString(RemixApplication.getInstance().getContentResolver(),
            Settings.Secure.ANDROID_ID);

    if (firebaseToken != null && hardwareId != null){
      loginCall = remixService.loginUser(email, password, firebaseToken,hardwareId);
    }
    loginCall
    .subscribeOn(Schedulers.newThread())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new RemixObserver<UserResponse>(view) {
      @Override
      public void onSuccess(UserResponse userResponse) {
        // A failed reply only shows the server's message. Nothing is saved and no event is posted.
        if (!userResponse.getSuccess()) {
          view.showErrorMessage(userResponse.getMessageToDisplay());
        } else {
          PreferenceUtils.get().saveAuthData(userResponse.getAuthKey(), userResponse.getSessionToken());
          PreferenceUtils.get().saveUserData(userResponse.getUserData());
          EventBus.getDefault().post(new LoginEvent());
          view.showSuccessfullyLoggedInMessage(userResponse.getMessageToDisplay());
          SegmentUtil.identifyUser(userResponse.getUserData());
          EmarsysUtils.identifyUser(userResponse.getUserData());
        }
      }
    });
  }

  /**
   * Each check runs only if the one before it passed, and only the first failure is reported. For
   * example, an empty password with a malformed email shows EMPTY_FIELD, not INVALID_EMAIL. The
   * email and password are trimmed only for matching here, and loginUser sends them to the service
   * untrimmed.
   */
  private boolean validateFields(String email, String password) {
    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
      view.showValidationMessage(InvalidInputType.EMPTY_FIELD);
      return false;
    }

    if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
      view.showValidationMessage(InvalidInputType.INVALID_EMAIL);
      return false;
    }

    if (!Pattern.matches(AuthenticationUtils.PASSWORD_PATTERN, password.trim())) {
      view.showValidationMessage(InvalidInputType.INVALID_PASSWORD_LENGTH);
      return false;
    }

    return true;
  }
}
