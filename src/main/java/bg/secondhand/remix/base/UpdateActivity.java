/*
 * Update screen. It applies the app language, shows the description from the intent extra named by
 * intentParam when that extra is non-empty, and has a button that opens the app's store listing.
 * Both the button and back end the task through finishAffinity.
 */
package bg.secondhand.remix.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.utils.AppLanguage;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class UpdateActivity extends AppCompatActivity {

    public static String intentParam = "updateMessage";

    @BindView(R.id.updateDescription) TextView updateDescription;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The language is applied before setContentView, so the layout is inflated with the chosen
        // locale's strings.
        AppLanguage.changeAppLanguage(UpdateActivity.this);

        setContentView(R.layout.activity_update);

        ButterKnife.bind(this);

        handleIntent();
    }

    private void handleIntent() {

        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {

            String bundleDescription = bundle.getString(intentParam, null);

            if(bundleDescription != null && bundleDescription.length() > 0) {
                updateDescription.setText(bundleDescription);
            }
        }
    }

    @OnClick(R.id.updateButton)
    public void updateAction() {

        // The application context is enough to launch the market intent. finishAffinity then
        // closes this screen and the activities under it, so the user does not come back to them.
        Utils.openMarket(getApplicationContext());
        finishAffinity();
    }

    @Override public void onBackPressed() {

        super.onBackPressed();
        finishAffinity();
    }
}
