/*
 * Fetches the market list on a new thread and delivers the result on the Android main thread. The
 * result drives the view's progress dialog, its list and its error dialog. Once a non-empty list
 * arrives, its first market becomes the shared selection in MarketSelectionManager, which the
 * adapter then shows as checked. updateMarket is a separate path: it fetches the single market for
 * the stored app country code and saves it to preferences. Its errors are dropped.
 */
package bg.secondhand.remix.markets.presenter;

import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.markets.view.MarketSelectionView;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarketSelectionPresenter implements BasePresenter {

  private RemixService remixService;
  private MarketSelectionView view;

  public MarketSelectionPresenter(RemixService remixService, MarketSelectionView view) {
    this.remixService = remixService;
    this.view = view;
    this.view.setPresenter(this);
  }

  /**
   * Leaves view null, so loadData cannot be used on an instance built this way; only updateMarket
   * works without a view.
   */
  public MarketSelectionPresenter(RemixService remixService) {
    this.remixService = remixService;
  }

  @Override
  public void loadData() {
    // The indicator is shown before the request starts; onNext and onError are the only places
    // that hide it.
    view.setLoadingIndicator(true);

    remixService.getMarkets()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<Market>>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // Nothing reaches a screen that was left meanwhile. The indicator is hidden before
            // the error is shown, so the progress dialog does not cover the error dialog.
            if (!view.isActive()) {
              return;
            }
            view.setLoadingIndicator(false);
            view.showError();
          }

          @Override
          public void onNext(List<Market> markets) {
            if (!view.isActive()) {
              return;
            }
            // The list is shown before the selection is set below, so binding during showMarkets
            // can still find no selection. The adapter then checks position 0, which is the same
            // market.
            view.setLoadingIndicator(false);
            view.showMarkets(markets);

            // A null or empty list leaves any earlier selection untouched, and the continue button
            // then does nothing if none exists.
            if (markets != null && !markets.isEmpty()) {
              MarketSelectionManager.getInstance().setSelectedMarket(markets.get(0));
            }
          }
        });
  }

  public void updateMarket() {
    // Uses the country code saved in preferences rather than the user's choice on this screen.
    // Failures leave the stored market as it was.
    remixService.getMarkets(PreferenceUtils.get().getAppCountryCode())
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Market>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onNext(Market market) {
            PreferenceUtils.get().saveSelectedMarket(market);
          }
        });
  }
}
