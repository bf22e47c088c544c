/*
 * The market selection screen contract: besides the BaseView calls, it must render each market
 * list the presenter fetches.
 */
package bg.secondhand.remix.markets.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.markets.presenter.MarketSelectionPresenter;

import java.util.List;

public interface MarketSelectionView extends BaseView<MarketSelectionPresenter> {

  void showMarkets(List<Market> markets);
}
