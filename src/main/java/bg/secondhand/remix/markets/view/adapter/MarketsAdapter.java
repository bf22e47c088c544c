/*
 * Shows the markets as a single-choice list of CheckedTextViews, marking the shared selection with
 * a coloured check icon. The check goes on the first row when nothing is selected yet. A tap
 * stores that row's market as the selection and posts a SelectMarketEvent with its language and
 * country codes. The whole list is then rebound so exactly the tapped row shows the mark.
 */
package bg.secondhand.remix.markets.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.markets.events.SelectMarketEvent;
import bg.secondhand.remix.markets.presenter.MarketSelectionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MarketsAdapter extends RecyclerView.Adapter<MarketsAdapter.MarketsViewHolder> {

  /**
   * The icon text and its colour are resolved once from the context and reused for every checked
   * row.
   */
  private final String checkIcon;
  private final int checkColor;
  private List<Market> markets;

  public MarketsAdapter(Context context) {
    checkIcon = context.getString(R.string.fa_icon_check);
    checkColor = ContextCompat.getColor(context, R.color.market_checkmark_color);
  }

  /**
   * The list is stored by reference; the full refresh is needed because rows decide their checked
   * state during binding.
   */
  public void setData(List<Market> markets) {
    this.markets = markets;
    notifyDataSetChanged();
  }

  @Override
  public MarketsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_market, parent, false);

    return new MarketsViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MarketsViewHolder holder, int position) {
    Market market = markets.get(position);
    // The row's position is stored in its tag so a tap can look the market up again in
    // selectMarket.
    holder.marketItemView.setTag(position);

    Market selectedMarket = MarketSelectionManager.getInstance().getSelectedMarket();

    // select first on start
    if (((selectedMarket != null) && selectedMarket.getId().equalsIgnoreCase(market.getId()))
        || ((selectedMarket == null) && (position == 0))) {
      holder.marketItemView.setChecked(true);
      // The checked label is the coloured icon, three spaces, then the country name; unchecked
      // rows show the plain name.
      holder.marketItemView.setText(new Spanny(checkIcon, new ForegroundColorSpan(checkColor))
          .append("   ").append(market.getCountryName()));
    } else {
      holder.marketItemView.setChecked(false);
      holder.marketItemView.setText(market.getCountryName());
    }
  }

  @Override
  public int getItemCount() {
    // Reports an empty list until setData runs, so binding never touches a null list.
    if (markets == null) {
      return 0;
    }
    return markets.size();
  }

  class MarketsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.market_item)
    CheckedTextView marketItemView;

    public MarketsViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Centred in code as well, so every holder gets the same alignment whatever the layout sets.
      marketItemView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.market_item)
    public void selectMarket(View view) {
      // The tag was set during the last bind, so it matches the index in the current list.
      int position = (int) view.getTag();
      Market market = markets.get(position);
      MarketSelectionManager.getInstance().setSelectedMarket(market);
      // The activity listens for this event while started and retranslates its continue button
      // into the tapped market's language.
      EventBus.getDefault().post(new SelectMarketEvent(market.getLangCode(), market.getCountryCode()));
      // Rebinds every row so the previously checked row loses its mark and the tapped one gains
      // it.
      notifyDataSetChanged();
    }
  }
}
