/*
 * Gives ButterKnife the binding for CampaignView. bind builds a CampaignView_ViewBinding, which
 * fills the badge and label fields and serves as the Unbinder.
 */
package bg.secondhand.remix.productdetail.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CampaignView_ViewBinder implements ViewBinder<CampaignView> {
  @Override public Unbinder bind(Finder finder, CampaignView target, Object source) {
    return new CampaignView_ViewBinding<>(target, finder, source);
  }
}
