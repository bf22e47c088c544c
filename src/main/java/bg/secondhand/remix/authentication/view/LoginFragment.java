/*
 * Login form for AuthenticationActivity, with email suggestions, a password field, a Facebook
 * button, and links to register and reset password. A tap on login hands the raw input to
 * LoginPresenter. The presenter reports back through setLoadingIndicator, showValidationMessage,
 * showErrorMessage or showSuccessfullyLoggedInMessage. The register and forgot-password links post
 * ChangeAuthModeEvent instead of navigating, so AuthenticationActivity swaps the fragment. After
 * success the host activity finishes with RESULT_OK.
 */
package bg.secondhand.remix.authentication.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.events.ChangeAuthModeEvent;
import bg.secondhand.remix.authentication.presenter.LoginPresenter;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.authentication.view.adapter.EmailAdapter;
import bg.secondhand.remix.base.BaseFragment;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.FontUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;
import com.facebook.login.widget.LoginButton;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends BaseFragment implements LoginView {

    private LoginPresenter presenter;

    @BindView(R.id.login_email_input)
    AutoCompleteTextView emailInput;

    @BindView(R.id.login_password_input)
    EditText passwordInput;

    @BindView(R.id.login_button)
    TextView loginButton;

    @BindView(R.id.login_footer)
    TextView loginFooter;

    @BindView(R.id.login_facebook_button)
    LoginButton loginFacebookButton;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        // Asks Facebook for access to the user's email.
        loginFacebookButton.setReadPermissions("email");

        loginFacebookButton.setTypeface(FontUtils.getTypefaceCeraPro(getContext()));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTextStyles();
        setupEmailAutoComplete();

        // remixService comes from BaseFragment.
        presenter = new LoginPresenter(remixService, this);
    }

    private void setupTextStyles() {

        // The footer reads login_footer, a space, then login_footer_register in the auth button
        // colour; the whole footer is one click target for openRegister.
        Spanny spanny = new Spanny(getString(R.string.login_footer))
                .append(" ")
                .append(getString(R.string.login_footer_register),
                        new ForegroundColorSpan(ContextCompat.getColor(getActivity(),
                                R.color.auth_button_background)));
        loginFooter.setText(spanny);
    }

    private void setupEmailAutoComplete() {
        EmailAdapter adapter = new EmailAdapter(getContext());
        // Suggestions start after the first typed character.
        emailInput.setThreshold(1);
        emailInput.setAdapter(adapter);
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.login_button)
    public void loginUser() {
        Utils.hideSoftKeyboard(getActivity());
        // Input is passed as typed, without trimming.
        presenter.loginUser(emailInput.getText().toString(), passwordInput.getText().toString());
    }

    @OnClick(R.id.login_footer)
    public void openRegister() {
        // AuthenticationActivity.onEvent handles this by storing register mode in its intent and
        // replacing this fragment.
        EventBus.getDefault().post(new ChangeAuthModeEvent(AuthenticationUtils.AUTH_MODE_REGISTER));
    }

    @OnClick(R.id.login_forgot_password_text)
    public void openForgotPassword() {
        EventBus.getDefault().post(new ChangeAuthModeEvent(AuthenticationUtils.AUTH_MODE_RESET_PASSWORD));
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showValidationMessage(InvalidInputType reason) {
        // Shows the enum's resource text in an error dialog.
        showErrorMessage(reason.getName());
    }

    @Override
    public void showSuccessfullyLoggedInMessage(String message) {

        // Finish activity after user clicks ok or outside dialog
        DialogUtils.showMessage(getActivity(), message, (dialogInterface, i) -> finishActivity(),
                dialogInterface -> finishActivity());
    }

    private void finishActivity() {
        // getActivity is null while the fragment is detached; in that case nothing happens.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(getActivity(), message);
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(getActivity());
    }

    @Override
    public boolean isActive() {
        // False once the fragment is detached, unlike AuthenticationActivity's constant true.
        return isAdded();
    }
}
