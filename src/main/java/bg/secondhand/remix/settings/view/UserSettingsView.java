/*
 * Declares the callbacks a presenter uses to show loaded user data, confirm an update, and close
 * the settings screen.
 */
package bg.secondhand.remix.settings.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.settings.presenter.UserSettingsPresenter;

public interface UserSettingsView extends BaseView<UserSettingsPresenter> {

    void showUserData(UserData userData);

    void showUserDataUpdated();

    void clearUserData();
}
