/*
 * Looks up CampaignView's badge and label by id in the source and stores them in its fields.
 * unbind nulls them and the stored target.
 */
package bg.secondhand.remix.productdetail.widget;

import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.widget.CampaignBadge;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class CampaignView_ViewBinding<T extends CampaignView> implements Unbinder {
  protected T target;

  public CampaignView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing or holds a view of another type; the quoted field
    // name appears in that error.
    target.campaignBadge = finder.findRequiredViewAsType(source, R.id.campaignBadge, "field 'campaignBadge'", CampaignBadge.class);
    target.campaignLabel = finder.findRequiredViewAsType(source, R.id.campaignLabel, "field 'campaignLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind meets a null target and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.campaignBadge = null;
    target.campaignLabel = null;

    this.target = null;
  }
}
