/*
 * Calls the registration screen offers its presenter beyond BaseView: validation messages for an
 * input type or free text, and the registration success message.
 */
package bg.secondhand.remix.authentication.view;

import bg.secondhand.remix.authentication.presenter.RegisterPresenter;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.base.BaseView;

public interface RegisterView extends BaseView<RegisterPresenter> {

    void showValidationMessage(InvalidInputType invalidInputType);

    void showValidationMessage(String message);

    void showSuccessfullyRegisteredMessage(String message);
}
