/*
 * Hosts the market picker. It applies the app language and refuses to build the screen when
 * offline. Otherwise it sets up the list and starts the presenter's load. Taps in the adapter
 * change the shared selection and post a SelectMarketEvent; the activity receives it while started
 * and retranslates the continue button into the tapped market's language. Continue saves the
 * selected market and initialises analytics, then replaces this screen with MainActivity.
 */
package bg.secondhand.remix.markets.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.filters.utils.ItemOffsetDecoration;
import bg.secondhand.remix.markets.events.SelectMarketEvent;
import bg.secondhand.remix.markets.presenter.MarketSelectionManager;
import bg.secondhand.remix.markets.presenter.MarketSelectionPresenter;
import bg.secondhand.remix.markets.view.adapter.MarketsAdapter;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.AppLanguage;
import bg.secondhand.remix.utils.ConnectivityUtils;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarketSelectionActivity extends AppCompatActivity implements
    MarketSelectionView {

  @BindView(R.id.markets_recycler_view)
  RecyclerView marketsRecyclerView;

  @BindView(R.id.markets_button_continue)
  TextView buttonContinue;

  private MarketSelectionPresenter presenter;
  private MarketsAdapter marketsAdapter;
  /**
   * Non-null only while a progress dialog is showing; the show and dismiss helpers rely on this to
   * avoid stacking dialogs.
   */
  ProgressDialog progressDialog;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before setContentView so the inflated layout picks up the stored language.
    AppLanguage.changeAppLanguage(this);

    if (!ConnectivityUtils.isConnected(this)) {
      DialogUtils.showErrorMessage(this, getString(R.string.general_error_no_internet),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          });
      // Returns before the layout is set, so the bound views, adapter and presenter stay null on
      // this path. The dialog's button finishes the screen.
      return;
    }

    setContentView(R.layout.activity_market_selection);
    ButterKnife.bind(this);

    marketsRecyclerView.setHasFixedSize(true);
    marketsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.market_items_margin);
    marketsRecyclerView.addItemDecoration(itemDecoration);
    marketsAdapter = new MarketsAdapter(this);
    marketsRecyclerView.setAdapter(marketsAdapter);

    // The presenter constructor calls setPresenter on this view, so the field is assigned again
    // with the same instance.
    presenter = new MarketSelectionPresenter(ServiceFactory.createRemixService(), this);
    presenter.loadData();
  }

  @Override
  public boolean isActive() {
    // Lets late network callbacks skip UI work once the activity is finishing.
    return !isFinishing();
  }

  @Override
  public void setPresenter(MarketSelectionPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void setLoadingIndicator(boolean active) {
    if (active) {
      showProgressDialog();
    } else {
      dismissProgressDialog();
    }
  }

  @Override
  public void showErrorMessage(String message) {
    DialogUtils.showErrorMessage(this, message);
  }

  @Override
  public void showError() {
    DialogUtils.showGeneralErrorMessage(this);
  }

  @Override
  public void showMarkets(List<Market> markets) {
    marketsAdapter.setData(markets);
  }

  @OnClick(R.id.markets_button_continue)
  public void continueToMainScreen() {
    Market market = MarketSelectionManager.getInstance().getSelectedMarket();

    if (market == null) {
      // Nothing is selected when the list never loaded or came back empty, so the tap is ignored.
      return;
    }

    // The selection is persisted before analytics are initialised and MainActivity starts.
    PreferenceUtils.get().saveSelectedMarket(market);
    RemixApplication.getInstance().initAnalytics();
    startActivity(getExtraIntent());
    finish();
  }

  private Intent getExtraIntent() {
    Intent intent = new Intent(this, MainActivity.class);
    // Forwards any extras this screen was started with, then adds the language-change flag on top,
    // overwriting a forwarded value under the same key.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      intent.putExtras(extras);
    }
    intent.putExtra("settings_change_lang", 1);
    return intent;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The activity is registered only between onStart and onStop, so taps made while it is stopped
    // do not retranslate the button.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe
  public void onEvent(SelectMarketEvent event) {
    Configuration config = getResources().getConfiguration();
    // For example, an event with "de" and "AT" builds Locale de_AT. This configuration is used
    // only to build the Resources below.
    config.setLocale(new Locale(event.getLanguageCode(), event.getCountryCode()));
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Builds separate Resources for the tapped market's locale, so only the continue button is
    // translated. The rest of the screen keeps the current app language.
    Resources resources = new Resources(getAssets(), metrics, config);

    buttonContinue.setText(resources.getString(R.string.markets_button_continue));
  }

  private void showProgressDialog() {
    // Skipped when a dialog already exists or the activity is finishing, so repeated calls show a
    // single dialog.
    if (progressDialog == null && !isFinishing()) {
      progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
      progressDialog.show();
    }
  }

  private void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
      progressDialog.dismiss();
      // Cleared after dismissing so the next showProgressDialog creates a fresh dialog.
      progressDialog = null;
    }
  }
}
