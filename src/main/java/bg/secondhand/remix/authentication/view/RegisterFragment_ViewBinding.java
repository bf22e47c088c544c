/*
 * Binds RegisterFragment's ten view fields and three click handlers to views found in the source,
 * then reverses this in unbind. Views that are both fields and click targets are looked up once
 * and cast. Clickable views are stored here so their listeners can be removed. Listeners are
 * debouncing, so rapid repeat taps don't run a handler twice. unbind may run once; afterward
 * target is null and a second call throws.
 */
package bg.secondhand.remix.authentication.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which makes a later unbind throw.
   */
  protected T target;

  /**
   * filter_item view, kept so unbind can remove the toggle listener.
   */
  private View view2131361955;

  /**
   * Facebook register button; the fragment has no field for it, so this is the only handle for
   * removing its listener.
   */
  private View view2131362084;

  /**
   * Email register button, also held only here for listener removal.
   */
  private View view2131362082;

  public RegisterFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type, naming the field from
    // the quoted text.
    target.fullNameInput = finder.findRequiredViewAsType(source, R.id.register_full_name_input, "field 'fullNameInput'", EditText.class);
    target.emailInput = finder.findRequiredViewAsType(source, R.id.register_email_input, "field 'emailInput'", EditText.class);
    target.passwordInput = finder.findRequiredViewAsType(source, R.id.register_password_input, "field 'passwordInput'", EditText.class);
    target.genderFemaleButton = finder.findRequiredViewAsType(source, R.id.register_gender_female_button, "field 'genderFemaleButton'", RadioButton.class);
    target.genderMaleButton = finder.findRequiredViewAsType(source, R.id.register_gender_male_button, "field 'genderMaleButton'", RadioButton.class);
    target.agree_text = finder.findRequiredViewAsType(source, R.id.agree_text, "field 'agree_text'", TextView.class);
    target.notifications_text = finder.findRequiredViewAsType(source, R.id.notifications_text, "field 'notifications_text'", TextView.class);
    target.promo_checkbox = finder.findRequiredViewAsType(source, R.id.promo_checkbox, "field 'promo_checkbox'", CheckBox.class);
    target.agree_checkbox = finder.findRequiredViewAsType(source, R.id.agree_checkbox, "field 'agree_checkbox'", CheckBox.class);
    // filter_item is found once, cast into the field, and reused for the listener that toggles the
    // promo details.
    view = finder.findRequiredView(source, R.id.filter_item, "field 'filter_item' and method 'togglePromoDetails'");
    target.filter_item = finder.castView(view, R.id.filter_item, "field 'filter_item'", TextView.class);
    view2131361955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePromoDetails();
      }
    });
    // Lookups for views that only trigger methods still fail if the view is missing, so the layout
    // must contain both register buttons.
    view = finder.findRequiredView(source, R.id.register_facebook_button, "method 'register'");
    view2131362084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.register_button, "method 'registerUser'");
    view2131362082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerUser();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind before it dereferences the already-cleared view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fullNameInput = null;
    target.emailInput = null;
    target.passwordInput = null;
    target.genderFemaleButton = null;
    target.genderMaleButton = null;
    target.agree_text = null;
    target.notifications_text = null;
    target.promo_checkbox = null;
    target.agree_checkbox = null;
    target.filter_item = null;

    // Clearing the listeners releases the captured target from the views as well as stopping
    // clicks from reaching a fragment whose views were cleared.
    view2131361955.setOnClickListener(null);
    view2131361955 = null;
    view2131362084.setOnClickListener(null);
    view2131362084 = null;
    view2131362082.setOnClickListener(null);
    view2131362082 = null;

    this.target = null;
  }
}
