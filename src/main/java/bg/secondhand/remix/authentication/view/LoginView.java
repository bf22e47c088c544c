/*
 * Calls the login screen offers its presenter beyond BaseView: showing the login success message
 * and a message for one rejected input type.
 */
package bg.secondhand.remix.authentication.view;

import bg.secondhand.remix.authentication.presenter.LoginPresenter;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.base.BaseView;

public interface LoginView extends BaseView<LoginPresenter> {

    void showSuccessfullyLoggedInMessage(String message);

    void showValidationMessage(InvalidInputType inputType);
}
