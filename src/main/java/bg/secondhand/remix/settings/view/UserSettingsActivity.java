/*
 * Screen for a user's account settings: full name, password, email and phone consent, logout, and,
 * for staff users, developer switches and a language change. It creates a UserSettingsPresenter in
 * onCreate and asks it for user data on every onResume. The presenter calls back into
 * showUserData, showUserDataUpdated, showErrorMessage and the other view methods. Edits made in
 * dialogs or radio groups go out as key/value maps through updateUserData. Developer mode, domain,
 * socket and language are stored directly in PreferenceUtils with no server call. dialogName and
 * initialLoad carry state between a user's action and the server's reply.
 */
package bg.secondhand.remix.settings.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.SubscribeActivity;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.settings.exceptions.PasswordValidationException;
import bg.secondhand.remix.settings.presenter.UserSettingsPresenter;
import bg.secondhand.remix.settings.view.dialog.FullNameEditTextDialog;
import bg.secondhand.remix.settings.view.dialog.PasswordEditTextDialog;
import bg.secondhand.remix.utils.BetterLinkUtil;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;

import java.util.HashMap;

public class UserSettingsActivity extends SubscribeActivity implements UserSettingsView {
    /**
     * Last user data received by showUserData; null until that method gets a non-null value. The
     * name dialog and the radio selection read it.
     */
    private UserData userData;

    private UserSettingsPresenter presenter;
    /**
     * Name typed in the full-name dialog, held until the server confirms the update;
     * showUserDataUpdated applies it to userData, and both error callbacks discard it.
     */
    private String dialogName = null;
    /**
     * Stays false until the phone radio group first fires, so the selections made while data loads
     * are not sent back to the server as changes.
     */
    private boolean initialLoad = false;

    @BindView(R.id.developer_mode) protected Switch developer_mode;
    @BindView(R.id.developer_domain) protected TextView developer_domain;
    @BindView(R.id.developer_socket) protected TextView developer_socket;

    @BindView(R.id.settings_email) protected TextView email;
    @BindView(R.id.settings_fullname) protected TextView fullname;
    @BindView(R.id.settings_password) protected TextView password;

    @BindView(R.id.email_terms_conditions_text) protected TextView emailTermsDescription;
    @BindView(R.id.phone_terms_conditions_text) protected TextView phoneTermsDescription;
    @BindView(R.id.phone_terms_conditions) protected TextView phoneTermsTitle;
    @BindView(R.id.email_terms_conditions) protected TextView emailTermsTitle;
    @BindView(R.id.email_terms_radio_group) protected RadioGroup emailTermsGroup;
    @BindView(R.id.phone_terms_radio_group) protected RadioGroup phoneTermsGroup;

    @BindView(R.id.settings_logout) protected TextView logout;
    @BindView(R.id.change_language) protected TextView change_language;

    /**
     * The full-name or password dialog currently open, kept so that showUserDataUpdated can close
     * it after a successful update.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.user_settings_title);

        // Constructing the presenter also calls setPresenter on this activity, which assigns the
        // same instance again.
        presenter = new UserSettingsPresenter(ServiceFactory.createRemixService(), this);

        // The email comes from stored preferences, not from the fetched UserData.
        email.setText(PreferenceUtils.get().getUserEmail());

        // Both titles start with the down arrow; toggleEmailDescription and togglePhoneDescription
        // switch the arrow together with the description's visibility.
        emailTermsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
        BetterLinkUtil.setUrlLink(this, emailTermsDescription, NavigationTarget.COOKIE_POLICY);
        emailTermsDescription.setText(Html.fromHtml(getString(R.string.auth_dialog_message_email_checkbox_details)));

        phoneTermsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
        BetterLinkUtil.setUrlLink(this, phoneTermsDescription, NavigationTarget.COOKIE_POLICY);
        phoneTermsDescription.setText(Html.fromHtml(getString(R.string.user_settings_phone_description)));

        setRadioGroupsListener();
    }

    private void setRadioGroupsListener() {
        // An email change sends a request only once initialLoad is true.
        emailTermsGroup.setOnCheckedChangeListener((radioGroup, i) -> onCheckChangedRequest());
        // The phone listener sets initialLoad only after its own request check. When the first
        // showUserData checks the email button and then the phone button, neither sends anything;
        // only afterwards does initialLoad become true, so later changes in either group send both
        // flags.
        phoneTermsGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            onCheckChangedRequest();
            initialLoad = true;
        });
    }

    /**
     * Sends both consent flags together, whichever group changed. The server keys are inverted, so
     * agreeing sends 0: email yes and phone no give unsubscribed_from_emails=0 and
     * unsubscribed_from_mobile=1.
     */
    private void onCheckChangedRequest() {
        if (initialLoad) {
            presenter.updateUserData(new HashMap<String, String>() {
                {
                    put("unsubscribed_from_emails", String.valueOf(isAgreed(emailTermsGroup) ? 0 : 1));
                    put("unsubscribed_from_mobile", String.valueOf(isAgreed(phoneTermsGroup) ? 0 : 1));
                }
            });
        }
    }

    /**
     * Compares against the yes ids of both groups, so one helper serves either group; any other
     * selection, including none (-1), counts as not agreed.
     */
    private boolean isAgreed(final RadioGroup radioGroup) {
        final int checkedId = radioGroup.getCheckedRadioButtonId();

        return checkedId == R.id.email_terms_conditions_yes || checkedId == R.id.phone_terms_conditions_yes;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like back and reports the event as handled.
        onBackPressed();

        return true;
    }

    @Override
    public void showUserData(final UserData userData) {
        // A null result keeps the previous data and screen state.
        if (userData == null) {
            return;
        }

        this.userData = userData;

        // All three helpers read the userData field assigned just above.
        loadFullname();
        selectRadioButtons();
        loadDeveloperOptions();
    }

    private void loadFullname() {
        // The label sits on the first line and the name on the second, at 90% size in the
        // secondary colour.
        Spanny spanny = new Spanny(getString(R.string.user_settings_fullname))
                .append("\n" + userData.getFullName(), new RelativeSizeSpan(0.90f), new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.new_design_secondary_color, null)));

        fullname.setText(spanny);
    }

    private void loadDeveloperOptions() {
        // Only staff users get the developer switch and the language button made visible here.
        if (userData.isStaff()) {
            developer_mode.setVisibility(View.VISIBLE);
            change_language.setVisibility(View.VISIBLE);

            // The saved state is applied before the listener is attached, so restoring it does not
            // trigger devModeSwitchAction and its restart dialog. Each showUserData replaces the
            // listener rather than adding a second one.
            developer_mode.setChecked(PreferenceUtils.get().isDeveloperMode());
            loadDeveloperFields();
            developer_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    devModeSwitchAction(isChecked);
                }
            });
        }
    }

    private void devModeSwitchAction(boolean isChecked) {
        // Only the flag is saved here. The domain and socket rows keep their visibility until
        // loadDeveloperFields runs again on the next showUserData, and the dialog asks for a
        // restart.
        PreferenceUtils.get().setDeveloperMode(isChecked);
        DialogUtils.showNonCancableDialog(this, "Restart the application to work properly !");
    }


    @OnClick(R.id.change_language)
    public void changeLanguage() {
        PreferenceUtils.get().switchLanguage();

        Intent intent = new Intent(this, MarketSelectionActivity.class);
        this.startActivity(intent);

        // finishAffinity closes this activity and those below it in the task, so after the
        // language switch the app continues from market selection.
        this.finishAffinity();
    }

    private void loadDeveloperFields() {
        loadDeveloperDomain();
        loadDeveloperSocket();
    }

    private void loadDeveloperDomain() {
        // The row is shown only while developer mode is on. Its text is rebuilt from the stored
        // domain on each call, for example after an edit.
        developer_domain.setVisibility(developer_mode.isChecked() ? View.VISIBLE : View.GONE);

        if (developer_mode.isChecked()) {
            Spanny spanny = new Spanny("Domain")
                    .append("\n" + PreferenceUtils.get().getDeveloperDomain(), new RelativeSizeSpan(0.9f), new ForegroundColorSpan(Color.parseColor("#cccccc")));

            developer_domain.setText(spanny);
        }
    }

    private void loadDeveloperSocket() {
        // Same rule as the domain row, using the stored socket value.
        developer_socket.setVisibility(developer_mode.isChecked() ? View.VISIBLE : View.GONE);

        if (developer_mode.isChecked()) {
            Spanny spanny = new Spanny("Socket")
                    .append("\n" + PreferenceUtils.get().getDeveloperSocket(), new RelativeSizeSpan(0.9f), new ForegroundColorSpan(Color.parseColor("#cccccc")));

            developer_socket.setText(spanny);
        }
    }

    private void selectRadioButtons() {
        // A declined term selects the no button, otherwise the yes button. Checking a button fires
        // the group's listener, which is why initialLoad guards the request.
        selectRadioButton(userData.isDeclineEmailTerms() ? R.id.email_terms_conditions_no : R.id.email_terms_conditions_yes);
        selectRadioButton(userData.isDeclinePhoneTerms() ? R.id.phone_terms_conditions_no : R.id.phone_terms_conditions_yes);
    }

    private void selectRadioButton(final int resourceId) {
        RadioButton radioButton = findViewById(resourceId);

        radioButton.setChecked(true);
    }

    @Override
    public void showUserDataUpdated() {
        // Closes whichever of the name or password dialogs is still open. A failed update never
        // reaches this method, so the dialog stays open for correction.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        // Only the full-name dialog sets dialogName, so password and consent updates skip this
        // step and just redraw the existing name.
        if (dialogName != null) {
            userData.setFullName(dialogName);
            dialogName = null;
        }

        loadFullname();
        // The refreshed user data is passed to analytics after each successful update.
        SegmentUtil.identifyUser(userData);
    }

    @Override
    public void clearUserData() {
        // Clearing user data means closing the screen; logoutUser calls this once the logout
        // succeeds.
        finish();
    }

    @Override
    public void setPresenter(final UserSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // Maps the presenter's flag onto the base activity's progress dialog.
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showErrorMessage(final String message) {
        // A name the server refused is not applied by a later successful update.
        dialogName = null;
        DialogUtils.showErrorMessage(this, message);
    }

    @Override
    public void showError() {
        // A general failure also drops the pending name, in the same way as showErrorMessage.
        dialogName = null;
        DialogUtils.showGeneralErrorMessage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data is fetched again each time the screen returns to the foreground, which re-runs
        // showUserData and the radio selection.
        presenter.loadData();
    }

    @OnClick(R.id.settings_fullname)
    public void editFullname() {
        FullNameEditTextDialog dialog = new FullNameEditTextDialog(this, userData);
        dialog.setTitle(R.string.user_settings_fullname);
        // The buttons get null listeners here and their real handlers in the show listener,
        // because handlers attached that way do not close the dialog automatically. The dialog
        // closes only on success or on the negative button.
        dialog.setPositiveButton(R.string.user_settings_terms_agree, null);
        dialog.setNegativeButton(R.string.user_settings_terms_disagree, null);
        alertDialog = dialog.create();
        alertDialog.setOnShowListener(dialogInterface -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                // The name is remembered before the request is sent, so showUserDataUpdated can
                // apply it without fetching the data again.
                dialogName = dialog.getFullName();

                presenter.updateUserData(new HashMap<String, String>() {
                    {
                        put("fullname", dialog.getFullName());
                    }
                });
            });

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> alertDialog.dismiss());
        });

        alertDialog.show();
    }

    @OnClick(R.id.developer_domain)
    public void editDeveloperDomain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Domain");

        final EditText input = new EditText(this);
        // Prefilled with the stored domain; on OK the text is saved as entered, without checks,
        // and the row is redrawn.
        input.setText(PreferenceUtils.get().getDeveloperDomain());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.get().setDeveloperDomain(input.getText().toString());
                loadDeveloperDomain();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @OnClick(R.id.developer_socket)
    public void editDeveloperSocket() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Socket");

        final EditText input = new EditText(this);
        // Same flow as editDeveloperDomain, for the socket value.
        input.setText(PreferenceUtils.get().getDeveloperSocket());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.get().setDeveloperSocket(input.getText().toString());
                loadDeveloperSocket();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @OnClick(R.id.settings_password)
    public void passwordChange() {
        PasswordEditTextDialog dialog = new PasswordEditTextDialog(this);
        dialog.setTitle(R.string.user_settings_password);
        dialog.setPositiveButton(R.string.user_settings_terms_agree, null);
        dialog.setNegativeButton(R.string.user_settings_terms_disagree, null);
        alertDialog = dialog.create();
        alertDialog.setOnShowListener(dialogInterface -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                try {
                    // validate throws PasswordValidationException when the entries fail its
                    // checks; its message is then shown, no request is sent and the dialog stays
                    // open.
                    dialog.validate();

                    presenter.updateUserData(new HashMap<String, String>() {
                        {
                            // The old and new passwords go in one update; on success
                            // showUserDataUpdated closes the dialog.
                            put("old_password", dialog.getOldPassword());
                            put("new_password", dialog.getNewPassword());
                        }
                    });
                } catch (PasswordValidationException e) {
                    DialogUtils.showErrorMessage(this, e.getMessage());
                }
            });

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> alertDialog.dismiss());
        });

        alertDialog.show();
    }

    @OnClick(R.id.settings_logout)
    public void logout() {
        // The presenter shows progress, then on success posts the logout event and finishes this
        // screen.
        presenter.logoutUser();
    }

    @OnClick(R.id.email_terms_conditions)
    public void toggleEmailDescription() {
        // hidden is the state after the tap: a description that is visible now becomes GONE with a
        // down arrow, and otherwise it becomes VISIBLE with an up arrow.
        final boolean hidden = emailTermsDescription.getVisibility() == View.VISIBLE;

        emailTermsDescription.setVisibility(hidden ? View.GONE : View.VISIBLE);

        emailTermsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, hidden ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up, 0);
    }

    @OnClick(R.id.phone_terms_conditions)
    public void togglePhoneDescription() {
        // Same toggle as the email description.
        final boolean hidden = phoneTermsDescription.getVisibility() == View.VISIBLE;

        phoneTermsDescription.setVisibility(hidden ? View.GONE : View.VISIBLE);

        phoneTermsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, hidden ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_settings2;
    }

    @Override
    public boolean isActive() {
        // Always reports active, whatever the lifecycle state.
        return true;
    }
}
