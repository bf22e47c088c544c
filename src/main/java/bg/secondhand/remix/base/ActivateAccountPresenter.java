/*
 * Activates an account from a code and drives the main activity's UI from the server's reply. The
 * request runs on a new thread and its callbacks on the main thread. The loading indicator is
 * shown before the call and hidden in both onError and onNext. A successful reply logs the user in
 * when nobody is logged in yet, saving the credentials and user data, posting the login and
 * favourites events and identifying the user for analytics.
 */
package bg.secondhand.remix.base;

import android.provider.Settings;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.LoadFavouritesEvent;
import bg.secondhand.remix.authentication.events.LoginEvent;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivateAccountPresenter {

    private MainActivity view;
    private RemixService remixService;

    public ActivateAccountPresenter(RemixService remixService, MainActivity activateAccountActivity) {
        this.remixService = remixService;
        this.view = activateAccountActivity;
    }

    public void activateAccount(String code) {

        view.setLoadingIndicator(true);

        // Default request, carrying only the code; it is replaced below when both the push token
        // and the device id are available.
        Observable<UserResponse> userResponseObservable = remixService.activateAccount(code);

        String fcmRegistrationId = FirebaseInstanceId.getInstance().getToken();
        String androidID = Settings.Secure.getString(RemixApplication.getInstance()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
                // The other request needs both values, so when either one is null the code-only
                // request is sent.
                if (fcmRegistrationId != null && androidID !=null) {
                    userResponseObservable = remixService.postActivateAccount(code, fcmRegistrationId, androidID);
                }

        userResponseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors hide the loading indicator and show the general error message.
                        view.setLoadingIndicator(false);
                        DialogUtils.showGeneralErrorMessage(view);
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {

                        view.setLoadingIndicator(false);

                        // Three outcomes on success. No user logged in: the data is saved and the
                        // events are posted. Logged in with an email different from the reply's:
                        // the activation message is shown for the reply's email. Logged in with
                        // the same email: nothing beyond hiding the indicator.
                        if(userResponse.getSuccess()) {

                            if(!PreferenceUtils.get().isUserLoggedIn()) {
                                PreferenceUtils.get().saveAuthData(userResponse.getAuthKey(), userResponse.getSessionToken());
                                PreferenceUtils.get().saveUserData(userResponse.getUserData());

                                EventBus.getDefault().post(new LoginEvent());
                                EventBus.getDefault().post(new LoadFavouritesEvent());

                                view.showMessageDialog(userResponse.getMessageToDisplay());

                                SegmentUtil.identifyUser(userResponse.getUserData());
                                EmarsysUtils.identifyUser(userResponse.getUserData());
                            } else if(!userResponse.getUserData().getEmail().equalsIgnoreCase(PreferenceUtils.get().getUserEmail())) {
                                view.showActivationMessage(userResponse.getUserData().getEmail());
                            }
                        } else {
                            view.showErrorMessage(userResponse.getMessageToDisplay());
                        }
                    }
                });
    }
}
