/*
 * Registration screen that collects name, email, password, gender and two consent checkboxes, and
 * passes them to a RegisterPresenter, which reports back through the RegisterView methods. Views
 * are bound in onCreateView and the presenter is built in onActivityCreated, so the click handlers
 * rely on both having run. Email sign-up goes through registerUser. Facebook sign-up first has the
 * presenter check the consents, then records gender and promo choice in static fields and clicks a
 * new Facebook LoginButton. A success dialog finishes the activity with RESULT_OK.
 */
package bg.secondhand.remix.authentication.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.presenter.RegisterPresenter;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.base.BaseFragment;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.utils.BetterLinkUtil;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.widget.LoginButton;

public class RegisterFragment extends BaseFragment implements RegisterView {

    /**
     * Gender and promo choice from the last Facebook attempt that passed the consent check; they
     * are static so they stay readable after this fragment hands control to the Facebook login
     * flow. GENDER is empty and PROMO_CHECKED false until then.
     */
    public static String  GENDER  = "";
    public static boolean PROMO_CHECKED;

    /**
     * Values sent as gender; getGender returns one of these or an empty string.
     */
    public static final String GENDER_MALE   = "male";
    public static final String GENDER_FEMALE = "female";

    @BindView(R.id.register_full_name_input)    EditText   fullNameInput;
    @BindView(R.id.register_email_input)        EditText   emailInput;
    @BindView(R.id.register_password_input)     EditText   passwordInput;
    @BindView(R.id.register_gender_female_button)    RadioButton genderFemaleButton;
    @BindView(R.id.register_gender_male_button)      RadioButton genderMaleButton;
    @BindView(R.id.agree_text)                  TextView agree_text;
    @BindView(R.id.notifications_text)          TextView notifications_text;
    @BindView(R.id.promo_checkbox)              CheckBox promo_checkbox;
    @BindView(R.id.agree_checkbox)              CheckBox agree_checkbox;
    @BindView(R.id.filter_item)                 TextView filter_item;

    private RegisterPresenter presenter;

    /**
     * Only if the presenter accepts the consent and gender values does this record them and start
     * Facebook login, by clicking an unattached LoginButton that requests the email permission.
     */
    @OnClick(R.id.register_facebook_button)
    public void register() {
        if (presenter.termsConditionsCheck(agree_checkbox.isChecked(),
                promo_checkbox.isChecked(), getGender())) {
            GENDER = getGender();
            PROMO_CHECKED = promo_checkbox.isChecked();
            LoginButton loginButton = new LoginButton(getContext());
            loginButton.setReadPermissions("email");
            loginButton.performClick();
        }
    }

    /**
     * Uses the details text's visibility as its only state: visible becomes GONE with a down
     * arrow, anything else becomes VISIBLE with an up arrow.
     */
    @OnClick(R.id.filter_item)
    public void togglePromoDetails() {
        boolean open = notifications_text.getVisibility() == View.VISIBLE;
        notifications_text.setVisibility(open ? View.GONE : View.VISIBLE);
        // The zeros leave the start, top and bottom drawables empty; only the end slot holds the
        // arrow.
        filter_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,
                open ? R.drawable.ic_arrow_down_white :
                        R.drawable.ic_arrow_up_white, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register, container,
                false);
        // Binding has to come before the lines below, which use the bound text views.
        ButterKnife.bind(this, view);

        BetterLinkUtil.setUrlLink(
                getActivity(),
                notifications_text,
                NavigationTarget.COOKIE_POLICY
        );

        // Html.fromHtml turns the markup in the string resource into styled text for display.
        notifications_text.setText(
                Html.fromHtml(
                        getString(R.string.auth_dialog_message_email_checkbox_details)
                )
        );

        // The arrow starts pointing down. togglePromoDetails flips it later based on the text's
        // visibility.
        filter_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,
                R.drawable.ic_arrow_down_white, 0);

        BetterLinkUtil.setUrlLink(
                getActivity(),
                agree_text,
                NavigationTarget.USAGE_CONDITIONS
        );

        agree_text.setText(
                Html.fromHtml(
                        getString(R.string.auth_dialog_agree_message)
                )
        );

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is created here with the remixService from BaseFragment and this view;
        // setPresenter can replace it later.
        super.onActivityCreated(savedInstanceState);
        setupTextStyles();
        presenter = new RegisterPresenter(remixService, this);
    }

    private void setupTextStyles() {
        StringBuilder rawText = new StringBuilder(
                getString(R.string.register_conditions_statement));
        rawText.append(" ").
                append(getString(R.string.register_conditions));
    }

    @Override
    public void setPresenter(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hides the keyboard, then passes the raw field texts and checkbox states to the presenter,
     * which validates them and reports problems through showValidationMessage.
     */
    @OnClick(R.id.register_button)
    public void registerUser() {
        Utils.hideSoftKeyboard(getActivity());
        presenter.registerUser(emailInput.getText().toString(),
                fullNameInput.getText().toString(),
                getGender(),
                passwordInput.getText().toString(),
                agree_checkbox.isChecked(),
                promo_checkbox.isChecked()
        );
    }

    /**
     * The female button is checked first. If neither button is checked, an empty string is
     * returned and passed on to the presenter.
     */
    private String getGender() {
        if (genderFemaleButton.isChecked()) {
            return GENDER_FEMALE;
        } else if (genderMaleButton.isChecked()) {
            return GENDER_MALE;
        } else {
            return "";
        }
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
    public void showValidationMessage(InvalidInputType invalidInputType) {
        // The input type's name is shown directly as the error dialog text.
        showErrorMessage(invalidInputType.getName());
    }

    @Override
    public void showValidationMessage(String message) {
        showErrorMessage(message);
    }

    @Override
    public void showSuccessfullyRegisteredMessage(String message) {
        DialogUtils.showMessage(getActivity(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog can outlive the fragment's attachment, and getActivity is null then,
                // so the result and finish are skipped.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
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
        return isAdded();
    }
}
