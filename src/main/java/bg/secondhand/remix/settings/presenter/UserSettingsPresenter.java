/*
 * Runs the account-settings requests against RemixService, each with the session token stored in
 * PreferenceUtils, and reports the results to a UserSettingsView. Every request is subscribed on a
 * background scheduler and observed on the Android main thread, so callbacks run on the UI thread.
 * loadData, updateUserData and logoutUser show the loading indicator and route their outcomes to
 * the view. updateNotificationEnabled and sessionValidityCheck instead write preferences or post
 * EventBus events from an overridden onNext, leaving onSuccess empty.
 */
package bg.secondhand.remix.settings.presenter;

import bg.secondhand.remix.authentication.events.LoadListingEvent;
import bg.secondhand.remix.authentication.events.LogoutEvent;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.BaseResponse;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.settings.view.UserSettingsView;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSettingsPresenter implements BasePresenter {
    private RemixService remixService;
    private UserSettingsView view;

    /**
     * Binds both ways: the view receives this presenter through setPresenter, so the activity and
     * the presenter refer to each other.
     */
    public UserSettingsPresenter(final RemixService remixService, final UserSettingsView view) {
        this.remixService = remixService;
        this.view = view;

        this.view.setPresenter(this);
    }

    /**
     * Leaves view unset; loadData, updateUserData and logoutUser call view directly and so need
     * the two-argument constructor.
     */
    public UserSettingsPresenter(final RemixService remixService) {
        this.remixService = remixService;
    }

    @Override
    public void loadData() {
        view.setLoadingIndicator(true);

        remixService.getUserData(PreferenceUtils.get().getSessionToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<UserData>(view) {
                    @Override
                    public void onSuccess(UserData userData) {
                        // The fetched UserData goes straight to the view, whose showUserData
                        // ignores null.
                        view.showUserData(userData);
                    }
                });
    }

    public void updateUserData(final Map<String, String> params) {
        view.setLoadingIndicator(true);

        remixService.updateUserData(PreferenceUtils.get().getSessionToken(), params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // A reply can arrive normally yet carry success false; its display message
                        // goes to the view and showUserDataUpdated is skipped.
                        if (!baseResponse.getSuccess()) {
                            view.showErrorMessage(baseResponse.getMessageToDisplay());
                            return;
                        }

                        view.showUserDataUpdated();
                    }
                });
    }

    public void logoutUser() {
        view.setLoadingIndicator(true);

        remixService.logoutUser(PreferenceUtils.get().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (!baseResponse.getSuccess()) {
                            view.showErrorMessage(baseResponse.getMessageToDisplay());
                            return;
                        }

                        // LogoutEvent(false) is posted first and the view is cleared afterwards;
                        // on the settings activity, clearing means finishing the screen.
                        EventBus.getDefault().post(new LogoutEvent(false));
                        view.clearUserData();
                    }
                });
    }

    /**
     * Sends the flag as 1 or 0 and shows no loading indicator; a failed request is dropped without
     * notice because onError is empty.
     */
    public void updateNotificationEnabled(boolean enabled) {
        remixService.updateUserData(PreferenceUtils.get().getSessionToken(), enabled ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) { }

                    @Override
                    public void onError(Throwable throwable) { }

                    // The local flag is set to the value sent once the server has accepted it.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The flag is toggled only when the stored value differs from the
                        // requested one, because toggling flips rather than sets. For example,
                        // requesting true while the flag is already true leaves it true instead of
                        // turning it off.
                        if (baseResponse.getSuccess() && PreferenceUtils.get().areUserNotificationsEnabled() != enabled) {
                            PreferenceUtils.get().toggleNotificationsEnabled();
                        }
                    }
                });
    }

    /**
     * Checks the stored session token and auth key with the server, then tells the rest of the app
     * through EventBus how to continue.
     */
    public void sessionValidityCheck() {
        remixService.sessionValidity(PreferenceUtils.get().getSessionToken(), PreferenceUtils.get().getAuthKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<UserResponse>(view) {
                    @Override
                    public void onSuccess(UserResponse userResponse) { }

                    @Override
                    public void onError(Throwable throwable) {
                        // A request failure posts a LoadListingEvent with no argument, separate
                        // from the true and false cases below.
                        EventBus.getDefault().post(new LoadListingEvent());
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        if (userResponse.getSuccess()) {
                            // A valid session returns a token that replaces the stored one before
                            // LoadListingEvent(true) is posted.
                            PreferenceUtils.get().saveSessionToken(userResponse.getSessionToken());
                            EventBus.getDefault().post(new LoadListingEvent(true));
                        } else {
                            // An invalid session posts LogoutEvent(true) and then
                            // LoadListingEvent(false).
                            EventBus.getDefault().post(new LogoutEvent(true));
                            EventBus.getDefault().post(new LoadListingEvent(false));
                        }
                    }
                });
    }
}
