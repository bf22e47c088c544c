/*
 * Looks up the user settings screen's views through a ButterKnife Finder, stores them in the
 * target activity's fields, and attaches debounced click listeners that call the target's handler
 * methods. The constructor does every lookup and listener setup in one pass, right after the base
 * binding's constructor. unbind() reverses this by nulling the target's fields and detaching the
 * listeners. Only views that receive a click handler are also kept in this class's private fields,
 * and they are kept so their listeners can be removed later.
 */
package bg.secondhand.remix.settings.view;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class UserSettingsActivity_ViewBinding<T extends UserSettingsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each of these eight fields keeps one clickable view from the constructor so that unbind() can
   * clear its listener and then drop the reference.
   */
  private View view2131362132;

  private View view2131362134;

  private View view2131362133;

  private View view2131361929;

  private View view2131362058;

  private View view2131361868;

  private View view2131361914;

  private View view2131361916;

  public UserSettingsActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType looks up and casts in one step, and the quoted description is used in
    // ButterKnife's error if the view is missing or has another type.
    target.email = finder.findRequiredViewAsType(source, R.id.settings_email, "field 'email'", TextView.class);
    View view;
    // Views that also get a click handler are looked up and cast in separate steps, so the uncast
    // View can be stored in a field and given a listener.
    view = finder.findRequiredView(source, R.id.settings_fullname, "field 'fullname' and method 'editFullname'");
    target.fullname = finder.castView(view, R.id.settings_fullname, "field 'fullname'", TextView.class);
    view2131362132 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // pending, so a quick double tap calls editFullname only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editFullname();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_password, "field 'password' and method 'passwordChange'");
    target.password = finder.castView(view, R.id.settings_password, "field 'password'", TextView.class);
    view2131362134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordChange();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_logout, "field 'logout' and method 'logout'");
    target.logout = finder.castView(view, R.id.settings_logout, "field 'logout'", TextView.class);
    view2131362133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.email_terms_conditions, "field 'emailTermsTitle' and method 'toggleEmailDescription'");
    target.emailTermsTitle = finder.castView(view, R.id.email_terms_conditions, "field 'emailTermsTitle'", TextView.class);
    view2131361929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleEmailDescription();
      }
    });
    // The description texts, radio groups and switch below are only stored, with no handlers, so
    // no private view field is kept for them.
    target.emailTermsDescription = finder.findRequiredViewAsType(source, R.id.email_terms_conditions_text, "field 'emailTermsDescription'", TextView.class);
    view = finder.findRequiredView(source, R.id.phone_terms_conditions, "field 'phoneTermsTitle' and method 'togglePhoneDescription'");
    target.phoneTermsTitle = finder.castView(view, R.id.phone_terms_conditions, "field 'phoneTermsTitle'", TextView.class);
    view2131362058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePhoneDescription();
      }
    });
    target.phoneTermsDescription = finder.findRequiredViewAsType(source, R.id.phone_terms_conditions_text, "field 'phoneTermsDescription'", TextView.class);
    target.phoneTermsGroup = finder.findRequiredViewAsType(source, R.id.phone_terms_radio_group, "field 'phoneTermsGroup'", RadioGroup.class);
    target.emailTermsGroup = finder.findRequiredViewAsType(source, R.id.email_terms_radio_group, "field 'emailTermsGroup'", RadioGroup.class);
    target.developer_mode = finder.findRequiredViewAsType(source, R.id.developer_mode, "field 'developer_mode'", Switch.class);
    view = finder.findRequiredView(source, R.id.change_language, "field 'change_language' and method 'changeLanguage'");
    target.change_language = finder.castView(view, R.id.change_language, "field 'change_language'", TextView.class);
    view2131361868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLanguage();
      }
    });
    view = finder.findRequiredView(source, R.id.developer_domain, "field 'developer_domain' and method 'editDeveloperDomain'");
    target.developer_domain = finder.castView(view, R.id.developer_domain, "field 'developer_domain'", TextView.class);
    view2131361914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDeveloperDomain();
      }
    });
    view = finder.findRequiredView(source, R.id.developer_socket, "field 'developer_socket' and method 'editDeveloperSocket'");
    target.developer_socket = finder.castView(view, R.id.developer_socket, "field 'developer_socket'", TextView.class);
    view2131361916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDeveloperSocket();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() so the fields below can still be
    // cleared even if the base class drops its own reference.
    T target = this.target;

    super.unbind();

    // Nulling the fields keeps the activity from reaching views after unbinding, and it makes any
    // later access fail visibly.
    target.email = null;
    target.fullname = null;
    target.password = null;
    target.logout = null;
    target.emailTermsTitle = null;
    target.emailTermsDescription = null;
    target.phoneTermsTitle = null;
    target.phoneTermsDescription = null;
    target.phoneTermsGroup = null;
    target.emailTermsGroup = null;
    target.developer_mode = null;
    target.change_language = null;
    target.developer_domain = null;
    target.developer_socket = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the target. unbind() must run once per binding, because a second call would dereference the
    // now-null view fields.
    view2131362132.setOnClickListener(null);
    view2131362132 = null;
    view2131362134.setOnClickListener(null);
    view2131362134 = null;
    view2131362133.setOnClickListener(null);
    view2131362133 = null;
    view2131361929.setOnClickListener(null);
    view2131361929 = null;
    view2131362058.setOnClickListener(null);
    view2131362058 = null;
    view2131361868.setOnClickListener(null);
    view2131361868 = null;
    view2131361914.setOnClickListener(null);
    view2131361914 = null;
    view2131361916.setOnClickListener(null);
    view2131361916 = null;
  }
}
