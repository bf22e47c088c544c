/*
 * Base fragment that creates a RemixService once its activity exists and keeps a reusable progress
 * dialog tied to that activity. Subclasses use the protected service field, which is null before
 * onActivityCreated.
 */
package bg.secondhand.remix.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.utils.Utils;

public class BaseFragment extends Fragment {

    protected RemixService remixService;
    ProgressDialog progressDialog;

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        remixService = ServiceFactory.createRemixService();
    }

    public void showProgressDialog() {

        FragmentActivity activity = getActivity();
        // No dialog is shown when the activity is missing or finishing or the fragment is hidden.
        // The dialog is created once and reused, and the isShowing check makes repeat calls
        // harmless.
        if (activity != null && !activity.isFinishing() && isVisible()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, R.style.ProgressDialog);
            }
            if(! progressDialog.isShowing())
                progressDialog.show();
        }
    }

    public void dismissProgressDialog() {

        FragmentActivity activity = getActivity();

        // The reference is kept after dismissal, so the next showProgressDialog reuses the same
        // dialog.
        if (activity != null && !activity.isFinishing()) {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public boolean isTablet() {

        return Utils.isTablet(getActivity());
    }
}
