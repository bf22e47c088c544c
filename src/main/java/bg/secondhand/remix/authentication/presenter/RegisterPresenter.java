/*
 * Validates a registration form and sends it to the service, with the promo-awareness choice
 * encoded as "1" or "0". The request runs on a new thread and its reply is handled on the main
 * thread. A successful reply shows the server's message, marks the returned trail data as a
 * registration and sends identify and lead events to analytics. No credentials are stored here.
 * The only state kept between submits is promoOffered, which lets a second submit through without
 * promo awareness.
 */
package bg.secondhand.remix.authentication.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.authentication.view.RegisterView;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.RegisterResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPresenter implements BasePresenter {

  private RegisterView view;
  private RemixService remixService;
  /**
   * Lives as long as this presenter. It becomes true the first time the promo prompt is shown and
   * is never reset.
   */
  private boolean promoOffered = false;

  public RegisterPresenter(RemixService remixService, RegisterView registerView) {
    this.remixService = remixService;
    this.view = registerView;
    this.view.setPresenter(this);
  }

  @Override public void loadData() {
  }

  public void registerUser(String email, String name, String gender, String password,
      boolean agreedWithTerms, boolean userAwareOfPromo) {
    if (!validateFields(email, name, gender, password, agreedWithTerms, userAwareOfPromo)) {
      return;
    }
    view.setLoadingIndicator(true);
    remixService.registerUser(email, name, gender, password, userAwareOfPromo ? "1" : "0")
        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RemixObserver<RegisterResponse>(view) {
          @Override public void onSuccess(RegisterResponse userResponse) {
            if (!userResponse.getSuccess()) {
              view.showErrorMessage(userResponse.getMessageToDisplay());
            } else {
              view.showSuccessfullyRegisteredMessage(userResponse.getMessageToDisplay());
              // The registration flag is set on the trail data before it is passed to
              // identifyUser.
              userResponse.getTrails().setRegistration(true);
              SegmentUtil.identifyUser(userResponse.getTrails());
              SegmentUtil.trackLead();
              EmarsysUtils.trackLead();
            }
          }
        });
  }

  /**
   * The email, name and password checks stop at the first failure. Gender is not required here; it
   * only affects the message built in termsConditionsCheck.
   */
  private boolean validateFields(String email, String name, String gender, String password,
      boolean agreedWithTerms, boolean userAwareOfPromo) {
    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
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

    return termsConditionsCheck(agreedWithTerms, userAwareOfPromo, gender);
  }

  /**
   * When the terms box is unchecked, one message is built: the gender prompt comes first if gender
   * is blank after trimming, then a blank line, then the terms prompt. With the terms accepted, a
   * blank gender passes. For example, with the terms unchecked and gender " ", the user sees
   * CONFIRM_GENDER, then a blank line, then CONFIRM_TERMS.
   */
  public boolean termsConditionsCheck(boolean checked, boolean userAwareOfPromo, String gender) {
    if (!checked) {
      StringBuilder validationMessage = new StringBuilder();
      if (gender.trim().length() == 0) {
        validationMessage.append(InvalidInputType.CONFIRM_GENDER.getName());
        validationMessage.append("\n\n");
      }
      validationMessage.append(InvalidInputType.CONFIRM_TERMS.getName());
      view.showValidationMessage(validationMessage.toString());
      return false;
    }
    // The promo prompt blocks only once. The first submit without promo awareness shows
    // CONFIRM_PROMO and returns false. The same submit repeated then passes, and "0" is sent to
    // the service.
    if (!promoOffered && !userAwareOfPromo) {
      promoOffered = true;
      view.showValidationMessage(InvalidInputType.CONFIRM_PROMO);
      return false;
    }
    return true;
  }
}
