/*
 * Connects LoginFragment's fields and click handlers to views found in the given source, and
 * undoes that wiring in unbind. The constructor looks up each required view by id and assigns it
 * to the fragment. It attaches debouncing click listeners that call loginUser, openRegister and
 * openForgotPassword. The three clickable views are also kept here so unbind can later detach
 * their listeners. unbind works once per instance; a second call finds target null and throws.
 */
package bg.secondhand.remix.authentication.view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.login.widget.LoginButton;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Login button, kept so unbind can remove its click listener.
   */
  private View view2131362005;

  /**
   * Footer view that opens registration, kept for listener removal in unbind.
   */
  private View view2131362008;

  /**
   * Forgot-password view; the fragment has no field for it, so this is the only reference unbind
   * can use to detach its listener.
   */
  private View view2131362009;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or has another type, and the quoted text
    // names the field in that failure message.
    target.emailInput = finder.findRequiredViewAsType(source, R.id.login_email_input, "field 'emailInput'", AutoCompleteTextView.class);
    target.passwordInput = finder.findRequiredViewAsType(source, R.id.login_password_input, "field 'passwordInput'", EditText.class);
    // The login button is both a field and a click target, so it is found once as a plain View,
    // cast for the field, and the same reference gets the listener.
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'loginUser'");
    target.loginButton = finder.castView(view, R.id.login_button, "field 'loginButton'", TextView.class);
    view2131362005 = view;
    // Debouncing drops a repeat tap that arrives before the first is handled, so a double tap
    // doesn't call loginUser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginUser();
      }
    });
    target.loginFacebookButton = finder.findRequiredViewAsType(source, R.id.login_facebook_button, "field 'loginFacebookButton'", LoginButton.class);
    view = finder.findRequiredView(source, R.id.login_footer, "field 'loginFooter' and method 'openRegister'");
    target.loginFooter = finder.castView(view, R.id.login_footer, "field 'loginFooter'", TextView.class);
    view2131362008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.login_forgot_password, "method 'openForgotPassword'");
    view2131362009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openForgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the listener references below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailInput = null;
    target.passwordInput = null;
    target.loginButton = null;
    target.loginFacebookButton = null;
    target.loginFooter = null;

    // Detaching the listeners matters because each anonymous listener captured target and would
    // keep the fragment reachable from the views.
    view2131362005.setOnClickListener(null);
    view2131362005 = null;
    view2131362008.setOnClickListener(null);
    view2131362008 = null;
    view2131362009.setOnClickListener(null);
    view2131362009 = null;

    this.target = null;
  }
}
