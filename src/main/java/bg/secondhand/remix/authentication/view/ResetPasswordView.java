/*
 * Calls the password-reset screen offers its presenter beyond BaseView: a message for a rejected
 * input type and an informational message.
 */
package bg.secondhand.remix.authentication.view;

import bg.secondhand.remix.authentication.presenter.ResetPasswordPresenter;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.base.BaseView;

public interface ResetPasswordView extends BaseView<ResetPasswordPresenter> {

    void showValidationMessage(InvalidInputType invalidInputType);

    void showInfo(String message);
}
