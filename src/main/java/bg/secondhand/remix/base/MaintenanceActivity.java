/*
 * Shows a maintenance screen. Its description comes from the launching intent under the key in
 * intentParam; when that extra is absent or empty, the layout's own text stays. Pressing back
 * finishes this activity, and finishAffinity also finishes the activities below it that share its
 * affinity, so the user does not return to the screen underneath.
 */
package bg.secondhand.remix.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MaintenanceActivity extends AppCompatActivity {

    public static String intentParam = "maintenanceMessage";

    @BindView(R.id.maintenanceDescription) TextView maintenanceDescription;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        ButterKnife.bind(this);

        handleIntent();
    }

    private void handleIntent() {

        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {

            String bundleDescription = bundle.getString(intentParam, null);

            if(bundleDescription != null && bundleDescription.length() > 0) {
                maintenanceDescription.setText(bundleDescription);
            }
        }
    }

    @Override public void onBackPressed() {

        super.onBackPressed();
        finishAffinity();
    }
}
