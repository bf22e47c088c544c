/*
 * Callbacks from AuthenticationPresenter to the authentication screen: report a finished login
 * with an optional message, or ask for Facebook terms, with showGender deciding whether gender
 * must be chosen.
 */
package bg.secondhand.remix.authentication.view;

import bg.secondhand.remix.authentication.presenter.AuthenticationPresenter;
import bg.secondhand.remix.base.BaseView;

public interface AuthenticationView extends BaseView<AuthenticationPresenter> {

    void showSuccessfullyLoggedInMessage(String message);

    void showConfirmDialog(boolean showGender);
}
