/*
 * After the base views are bound, the required lookup fills the WebView field and throws if the
 * view is absent; unbind runs the base unbind first, then nulls the field.
 */
package bg.secondhand.remix.navigation;

import android.webkit.WebView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity_ViewBinding;

import butterknife.internal.Finder;

public class RemixWebActivity_ViewBinding<T extends RemixWebActivity> extends BaseActivity_ViewBinding<T> {
  public RemixWebActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.webView = finder.findRequiredViewAsType(source, R.id.remix_web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.webView = null;
  }
}
