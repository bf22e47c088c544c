/*
 * Hosts the login, register and reset-password fragments and drives Facebook login. onStart reads
 * the mode from the intent and puts in the matching fragment. The fragments switch modes by
 * posting ChangeAuthModeEvent, and onEvent writes the new mode back into the intent first.
 * Facebook results pass from onActivityResult through callbackManager to facebookCallback, which
 * stores the access token for a later terms confirmation from FacebookTermsActivity. A successful
 * login ends the activity with RESULT_OK for callers that started it for a result.
 */
package bg.secondhand.remix.authentication.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.ChangeAuthModeEvent;
import bg.secondhand.remix.authentication.presenter.AuthenticationPresenter;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.base.BaseFragment;
import bg.secondhand.remix.base.SubscribeActivity;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.Utils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.greenrobot.eventbus.Subscribe;

public class AuthenticationActivity extends SubscribeActivity implements AuthenticationView {

    private AuthenticationPresenter presenter;

    /**
     * Defaults to login so setupFragment has a mode even when the intent carries no extras.
     */
    private String authMode = AuthenticationUtils.AUTH_MODE_LOGIN;
    /**
     * While true, every onStart rebuilds the fragment from the intent; once set to false it stays
     * false for this instance.
     */
    private boolean refreshMode = true;
    /**
     * Makes the first onStart build a fragment even when refreshMode is already false.
     */
    private boolean fragmentCreated = false;

    /**
     * Kept between the login callback and the later FB_TERMS result, which reuses it.
     */
    private String fbAccessToken = ""; // Field to keep the access token from the FB response
    private CallbackManager callbackManager;

    // Request codes used when starting AuthenticationActivity for result
    public static final int NONE_REQUEST_CODE = -1;
    public static final int ADD_TO_CART_REQUEST_CODE = 10;
    public static final int TOGGLE_FAVOURITE_REQUEST_CODE = 11;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any Facebook callback can fire, since both facebookCallback and
        // onActivityResult call it.
        presenter = new AuthenticationPresenter(ServiceFactory.createRemixService(), this);

        // Initialize Facebook SDK and add callbacks
        FacebookSdk.sdkInitialize(RemixApplication.getInstance());
        // Must exist before onActivityResult, which forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reads the intent on every start, so a mode written into it by onEvent is the one a later
        // rebuild uses.
        handleIntent();

        // Example: when started for registration, refreshMode is false, so returning from
        // FacebookTermsActivity keeps the existing fragment; when started for login, the fragment
        // is replaced on every start.
        if (!fragmentCreated || refreshMode) {
            setupFragment();
        }
    }

    private void handleIntent() {
        // With no extras, the current authMode and refreshMode are kept.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            authMode = extras.getString(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA, AuthenticationUtils
                    .AUTH_MODE_LOGIN);

            // Only the key's presence matters; its value is never read.
            if (extras.containsKey(AuthenticationUtils.AUTH_MODE_NOT_REFRESH)) {
                refreshMode = false;
            }
        }
    }

    private void setupFragment() {
        fragmentCreated = true;
        BaseFragment fragment;

        // The comparison ignores case; any mode that is neither register nor reset password,
        // including an unknown one, shows login.
        if (authMode.equalsIgnoreCase(AuthenticationUtils.AUTH_MODE_REGISTER)) {
            fragment = new RegisterFragment();
            setTitle(R.string.auth_title_register);
        } else if (authMode.equalsIgnoreCase(AuthenticationUtils.AUTH_MODE_RESET_PASSWORD)) {
            fragment = new ResetPasswordFragment();
            setTitle(R.string.auth_title_forgot_password);
        } else {
            fragment = new LoginFragment();
            setTitle(R.string.auth_title_login);
        }

        // Remove all appended fragment to stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (fragment == null) {
            return;
        }

        // replace is not added to the back stack, so back leaves the activity instead of returning
        // to the previous mode.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.authentication_content, fragment)
                .commit();
    }

    /**
     * Runs when a fragment posts ChangeAuthModeEvent, for example when the login footer asks for
     * register.
     */
    @Subscribe
    public void onEvent(ChangeAuthModeEvent event) {
        // Update auth mode from event
        this.authMode = event.getAuthenticationMode();
        // Writing the mode into the intent stops a later onStart rebuild from going back to the
        // original mode.
        getIntent().putExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA, authMode);
        // Prevent intent getting handled again from onStart method
        if (authMode.equals(AuthenticationUtils.AUTH_MODE_REGISTER)) {
            refreshMode = false;
        }
        // Rebuilds right away, whatever the value of refreshMode.
        setupFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so Facebook login results reach facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The extras "promo" and "gender" are the keys that FacebookTermsActivity.fbContinue sets.
        if (requestCode == FacebookTermsActivity.FB_TERMS) {
            // confirmed FB terms
            if (resultCode == RESULT_OK) {
                // Uses the token that facebookCallback.onSuccess saved before the terms screen
                // opened.
                presenter.loginConfirmUserWithFacebook(fbAccessToken, data.getStringExtra(
                        "promo"),
                        data.getStringExtra("gender"));
            } else if (resultCode == RESULT_CANCELED) {
                // Backing out of the terms screen logs out of the Facebook session just obtained.
                LoginManager.getInstance().logOut();
            }
        }
    }

    // Define callback for the Facebook login button
    final FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            // A missing result or token is logged and reported with the general error dialog.
            if (loginResult != null && loginResult.getAccessToken() != null) {
                fbAccessToken = loginResult.getAccessToken().getToken();
                // In register mode, promo is sent as "1" or "0" from
                // RegisterFragment.PROMO_CHECKED together with RegisterFragment.GENDER; any other
                // mode calls the plain Facebook login.
                if (authMode.equals(AuthenticationUtils.AUTH_MODE_REGISTER)) {
                    presenter.loginConfirmUserWithFacebook(fbAccessToken,
                            RegisterFragment.PROMO_CHECKED ? "1" : "0",
                            RegisterFragment.GENDER);
                } else {
                    presenter.loginUserWithFacebook(fbAccessToken);
                }
            } else {
                // if we land here no access token was provided (unexpected state)
                Utils.logCustomException("FB Callback onSuccess missing access token !");
                showError();
            }
        }

        // A cancelled Facebook login shows nothing.
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            Utils.logCustomException("FB Callback onError. Error: " + error.getMessage());
            showError();
        }
    };

    @Override
    public void setPresenter(AuthenticationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * This method receives message after the user successful login, which may be empty. If empty
     * message given the success dialog will not be shown and {@link AuthenticationActivity} will
     * immediately finish. Otherwise dialog with the given message will be displayed, and after
     * clicking its button {@link AuthenticationActivity} will finish.
     *
     * @param message the given message, which may be empty
     */
    @Override
    public void showSuccessfullyLoggedInMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            // RESULT_OK tells a caller that used openAuthenticationActivityForResult that login
            // succeeded.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        DialogUtils.showMessage(AuthenticationActivity.this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void showConfirmDialog(boolean genderOptions) {

        // The terms screen answers with request code FB_TERMS, which onActivityResult handles.
        Intent intent = new Intent(this, FacebookTermsActivity.class);
        // FacebookTermsActivity only checks whether the key is present, so the extra is left out
        // entirely when gender is not needed.
        if (genderOptions)
            intent.putExtra(FacebookTermsActivity.INTENT_GENDER_EXTRA, true);
        startActivityForResult(intent, FacebookTermsActivity.FB_TERMS);
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(this, message);
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public boolean isActive() {
        // Always true, unlike LoginFragment, which reports whether it is added.
        return true;
    }
}
