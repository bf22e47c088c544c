/*
 * Keeps the extras of the latest intent that arrives through onNewIntent and loads the target
 * again on every start, so a reused screen shows the newest intent's page and not only the first
 * one.
 */
package bg.secondhand.remix.navigation;

import android.content.Intent;
import android.os.Bundle;

public class SfpWebActivity extends RemixWebActivity {

    private Bundle intentExtra;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intentExtra = intent.getExtras();
    }

    @Override
    protected Bundle getIntentExtras() {
        if (intentExtra != null) {
            return intentExtra;
        } else {
            return getIntent().getExtras();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleIntent(true);
    }

}
