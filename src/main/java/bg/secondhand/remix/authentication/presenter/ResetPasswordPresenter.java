/*
 * Validates an email address and asks the service to send a password reset, with the request on a
 * new thread and the reply on the main thread. The server's message is shown as an error when it
 * reports failure, and as information otherwise.
 */
package bg.secondhand.remix.authentication.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.authentication.view.ResetPasswordView;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.BaseResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordPresenter implements BasePresenter {

  private ResetPasswordView view;

  private RemixService remixService;

  public ResetPasswordPresenter(RemixService remixService, ResetPasswordView resetPasswordView) {
    this.remixService = remixService;
    this.view = resetPasswordView;
    this.view.setPresenter(this);
  }

  @Override public void loadData() {

  }

  public void resetPassword(String email) {
    if (!validateFields(email)) {
      return;
    }
    view.setLoadingIndicator(true);
    // The email is sent as typed. Only the format check below trims it.
    remixService.resetPassword(email)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RemixObserver<BaseResponse>(view) {
          @Override public void onSuccess(BaseResponse baseResponse) {
            if (!baseResponse.getSuccess()) {
              view.showErrorMessage(baseResponse.getMessageToDisplay());
            } else {
              view.showInfo(baseResponse.getMessageToDisplay());
            }
          }
        });
  }

  private boolean validateFields(String email) {
    if (TextUtils.isEmpty(email)) {
      view.showValidationMessage(InvalidInputType.EMPTY_FIELD);
      return false;
    }

    if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
      view.showValidationMessage(InvalidInputType.INVALID_EMAIL);
      return false;
    }

    return true;
  }
}
