/*
 * Keeps the market chosen on the selection screen in one lazily created shared instance. The
 * presenter, the adapter and the activity all read and write this same selection.
 */
package bg.secondhand.remix.markets.presenter;

import bg.secondhand.remix.data.model.Market;

public class MarketSelectionManager {

  private static MarketSelectionManager instance;
  private Market selectedMarket;

  public static MarketSelectionManager getInstance() {
    if (instance == null) {
      instance = new MarketSelectionManager();
    }
    return instance;
  }

  public Market getSelectedMarket() {
    return selectedMarket;
  }

  public void setSelectedMarket(Market selectedMarket) {
    this.selectedMarket = selectedMarket;
  }

  /**
   * Returns false while nothing is selected; otherwise ids are compared ignoring case, so "bg"
   * matches "BG".
   */
  public boolean isSelected(String id) {
    return selectedMarket != null && selectedMarket.getId().equalsIgnoreCase(id);
  }
}
