/*
 * Collects the terms consent, the optional promo consent and an optional gender needed to finish a
 * Facebook login, and returns them to the starting activity. The gender radio group appears only
 * when the intent carries INTENT_GENDER_EXTRA. Pressing continue runs validateTerms, whose
 * promoOffered flag lets the promo reminder appear once per screen. On success it returns "promo"
 * and "gender" extras with RESULT_OK, and pressing back returns RESULT_CANCELED.
 */
package bg.secondhand.remix.authentication.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.utils.BetterLinkUtil;
import bg.secondhand.remix.utils.DialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class FacebookTermsActivity extends AppCompatActivity {

    public static final int FB_TERMS = 30; // requestCode for FacebookTermsActivity
    public static final String INTENT_GENDER_EXTRA = "showGender";

    @BindView(R.id.promo_checkbox)
    CheckBox promo_checkbox;

    @BindView(R.id.agree_checkbox)
    CheckBox agree_checkbox;

    @BindView(R.id.gender_radio_group)
    RadioGroup gender_radio_group;

    @BindView(R.id.register_gender_female_button)
    RadioButton genderFemaleButton;

    @BindView(R.id.register_gender_male_button)
    RadioButton genderMaleButton;

    @BindView(R.id.notifications_text)
    TextView notifications_text;

    @BindView(R.id.agree_text)
    TextView agree_text;

    /**
     * Set after the first promo reminder, so the next continue passes even with promo unchecked.
     */
    private boolean promoOffered = false;
    private boolean genderOptions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_terms);
        // Fills the @BindView fields through FacebookTermsActivity_ViewBinding; they stay null
        // until this runs.
        ButterKnife.bind(this);

        BetterLinkUtil.setUrlLink(this, notifications_text, NavigationTarget.COOKIE_POLICY);
        notifications_text.setText(Html.fromHtml(getString(R.string.auth_dialog_message_email_checkbox_details)));

        BetterLinkUtil.setUrlLink(this, agree_text, NavigationTarget.USAGE_CONDITIONS);
        agree_text.setText(Html.fromHtml(getString(R.string.auth_dialog_agree_message)));

        // Must run before the visibility line, which reads genderOptions.
        handleIntent();
        gender_radio_group.setVisibility(genderOptions? View.VISIBLE : View.GONE);
    }

    private void handleIntent() {
        if (getIntent().hasExtra(INTENT_GENDER_EXTRA)) {
            genderOptions = true;
        }
    }

    @OnClick(R.id.facebookContinue)
    public void fbContinue() {
        if (validateTerms()) {
            Intent intent = new Intent();
            // The keys and the "1"/"0" encoding must match what
            // AuthenticationActivity.onActivityResult reads.
            intent.putExtra("promo", promo_checkbox.isChecked() ? "1" : "0");
            // An empty string means no gender was chosen.
            intent.putExtra("gender", getGender());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Checks that the terms are accepted and offers the promo option once if it isn't checked.
     */
    private boolean validateTerms() {

        boolean hasAgreedWithTerms = agree_checkbox.isChecked();
        boolean hasConfirmedPromo = promo_checkbox.isChecked();

        if (!hasAgreedWithTerms) {
            StringBuilder msgBuilder = new StringBuilder();
            // The gender reminder is added only together with the terms error. Example: gender is
            // required, none is picked and terms are unchecked, so both messages show, separated
            // by a blank line.
            if (genderOptions && getGender().trim().length() == 0) {
                msgBuilder.append(InvalidInputType.CONFIRM_GENDER.getName());
                msgBuilder.append("\n\n");
            }
            msgBuilder.append(InvalidInputType.CONFIRM_TERMS.getName());
            showErrorMessage(msgBuilder.toString());
            return false;
        }

        // Show the promo message once if the promo checkbox isn't checked
        if (!promoOffered && !hasConfirmedPromo) {
            // Example: terms checked and promo unchecked; the first tap shows the promo message
            // and the second returns promo "0".
            promoOffered = true;
            showErrorMessage(InvalidInputType.CONFIRM_PROMO.getName());
            return false;
        }

        return true;
    }

    private String getGender() {

        // Checked in order, female then male; if neither is checked the result is an empty string.
        if (genderFemaleButton.isChecked())
            return "female";
        if (genderMaleButton.isChecked())
            return "male";
        return "";
    }

    private void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(this, message);
    }
}
