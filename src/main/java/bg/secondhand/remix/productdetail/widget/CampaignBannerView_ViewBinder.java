/*
 * Hands ButterKnife the binding for CampaignBannerView. bind builds a
 * CampaignBannerView_ViewBinding, which fills the view's fields and is returned as the Unbinder
 * that later clears them.
 */
package bg.secondhand.remix.productdetail.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CampaignBannerView_ViewBinder implements ViewBinder<CampaignBannerView> {
  @Override public Unbinder bind(Finder finder, CampaignBannerView target, Object source) {
    return new CampaignBannerView_ViewBinding<>(target, finder, source);
  }
}
