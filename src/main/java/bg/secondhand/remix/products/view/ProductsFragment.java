/*
 * Shows the main products listing with an optional promo banner header above the list. Categories
 * arrive as JSON in the fragment arguments and are restored in onCreate. On each resume the
 * listing is reloaded when needed and personal filters are refreshed for the login state.
 * showPromo attaches, styles or detaches the banner and keeps the empty view's icon offset in step
 * with it through bannerAttached. A banner tap either posts a collection event on the EventBus or
 * applies the promo filter locally, and EventBus subscribers open the filters screen and reset
 * sorting.
 */
package bg.secondhand.remix.products.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.data.model.Promo;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.filters.events.BannerFilterEvent;
import bg.secondhand.remix.filters.events.ProductsFilterEvent;
import bg.secondhand.remix.filters.events.ResetProductsSortEvent;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.filters.view.ProductsFiltersActivity;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.products.presenter.ProductsPresenter;
import bg.secondhand.remix.products.presenter.RxRecyclerViewHeader;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.products.view.adapters.CategoryAdapter;
import bg.secondhand.remix.products.view.adapters.SortAdapter;
import bg.secondhand.remix.products.view.adapters.SubcategoryAdapter;
import bg.secondhand.remix.utils.ImageUtil;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductsFragment extends ProductsBaseFragment {
  @BindView(R.id.header)
  RxRecyclerViewHeader header;
  @BindView(R.id.bannerClose)
  ImageView bannerClose;
  @BindView(R.id.bannerText)
  TextView bannerText;
  @BindView(R.id.bannerButton)
  LinearLayout bannerButton;
  @BindView(R.id.voucherLabel)
  TextView bannerButtonText;
  @BindView(R.id.promoImageView)
  ImageView bannerButtonImage;
  @BindView(R.id.clearFilters)
  Button clearFiltersBtn;
  /**
   * True while the banner header is attached to the list; it decides whether showPromo may attach
   * again and how far fixEmptyViewMarginTop pushes the empty view icon down.
   */
  public boolean bannerAttached = false;

  public static ProductsFragment newInstance(List<Category> categories) {
    ProductsFragment fragment = new ProductsFragment();
    Bundle args = new Bundle();

    // Categories are stored as a JSON string because Bundle has no slot for a list of Category;
    // fragment arguments are kept by the framework when the fragment is recreated.
    args.putString("args_categories", new Gson().toJson(categories, new TypeToken<ArrayList<Category>>() {}.getType()));

    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Assumes the fragment was built through newInstance, since getArguments is used without a
    // null check.
    categories =  new Gson().fromJson(getArguments().getString("args_categories"), new TypeToken<ArrayList<Category>>() {}.getType());
  }

  @Override
  protected boolean isUserAuthenticated() {
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();

    // A null adapter means the first load has not happened yet, so a reload is only considered on
    // later resumes. The empty view is hidden first so it does not show over stale results while
    // loading.
    if(productsList.getAdapter() != null) {
      if(ProductsManager.getInstance().shouldReloadProducts() || listingExpired()) {
        productsEmptyView.setVisibility(View.INVISIBLE);
        loadData();
      }
    }

    // Logged-out users get an empty personal filter list in the category adapter and in the
    // presenter, so filters from an earlier session are not shown.
    if(PreferenceUtils.get().isUserLoggedIn()) {
      ((ProductsPresenter)presenter).loadUserFilters();
    } else {
      setPersonalFilters(new ArrayList<PersonalFilter>());
      presenter.clearPersonalFilters();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    PreferenceUtils.get().setCurrentListingTime();
  }

  @Override
  protected ProductsBasePresenter getPresenter() {
    return new ProductsPresenter(remixService, this);
  }

  @Subscribe
  public void onEvent(ProductsFilterEvent event) {
    Intent intent = new Intent(getActivity(), ProductsFiltersActivity.class);
    appendFilterParams(intent);
    intent.putExtra("filter_type", "products");

    // Request code 21 identifies this launch when the filters screen returns its result to
    // onActivityResult.
    startActivityForResult(intent, 21);
  }

  @Override
  protected DeepLinkType getDeepLinkType() {
    return DeepLinkType.PRODUCTS;
  }

  @Override
  protected View getEmptyView() {
    // Sets the products-specific text and icon on the shared empty view and shows the
    // clear-filters button every time the empty view is requested.
    emptyViewText.setText(R.string.products_empty_view_label);
    emptyViewIcon.setImageResource(R.drawable.ic_no_products);
    clearFiltersBtn.setVisibility(View.VISIBLE);

    return productsEmptyView;
  }

  @Override
  protected int getDefaultCategoryIndex() {
    return 1;
  }

  @Override
  public void setPersonalFilters(List<PersonalFilter> filters) {
    ((CategoryAdapter)categoriesList.getAdapter()).setPersonalFilters(filters);
  }

  @Override
  public void updateSubcategories(SparseBooleanArray checkedItems) {
    // The selection is pushed to the shared manager before personal filters are read back from it,
    // so the category adapter reflects the subcategories just checked.
    ProductsFiltersSelectionManager.getInstance().setSubcategories(getSelectedSubcategories());
    setPersonalFilters(ProductsFiltersSelectionManager.getInstance().getPersonalFilters());

    setSubcategoryTitle(checkedItems);
  }

  @Override
  public void selectSubcategories(List<PersonalFilterListItem> items) {
    ((SubcategoryAdapter)subcategoriesList.getAdapter()).setSelectedSubcategories(items);
  }

  private void detachBanner() {
    // Does nothing when no banner is attached; otherwise the margin recalculation afterwards drops
    // the empty view icon's top margin back to 0.
    if(bannerAttached) {
      header.detach();
      header.setVisibility(View.GONE);
      bannerAttached = false;

      fixEmptyViewMarginTop();
    }
  }

  public void showPromo(final Promo promo) {
    if(promo == null) {
      detachBanner();

      return;
    }

    // Attaches only when no banner is attached yet and this promo is not the one the user closed.
    // Example: stored id 5 marked closed, promo id 5 gives false, while promo id 7 gives true,
    // stores 7 and resets the closed flag.
    boolean setHeader = !(PreferenceUtils.get().getBannerId() == promo.getId() && PreferenceUtils.get().isBannerClosed()) && !bannerAttached;

    if(setHeader) {
      bannerAttached = true;

      PreferenceUtils.get().setBannerId(promo.getId());
      PreferenceUtils.get().setBannerClosed(false);
      
      header.attachTo(productsList);
    }

    // A promo the user closed is left unstyled and without listeners; a previously closed id that
    // just attached has had its flag reset above, so it continues.
    if(PreferenceUtils.get().isBannerClosed()) {
      return;
    }

    bannerClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        detachBanner();
        // Persisting the closed flag is what keeps the same promo id from reattaching on a later
        // showPromo call.
        PreferenceUtils.get().setBannerClosed(true);
      }
    });

    // Custom colours are used only when both are present in the #RRGGBB or #AARRGGBB form that
    // Color.parseColor accepts; any other form, e.g. the shorthand "#FFF", keeps the defaults.
    String colorForm = "#([0-9a-fA-F]{2})?[0-9a-fA-F]{6}";
    boolean hasColors = promo.getBackgroundColor() != null && promo.getTextColor() != null
        && promo.getBackgroundColor().matches(colorForm) && promo.getTextColor().matches(colorForm);

    header.setBackgroundColor(hasColors ? Color.parseColor(promo.getBackgroundColor()) : ContextCompat.getColor(getContext(), R.color.promo_banner_header_back_ground));

    bannerText.setTextColor(hasColors ? Color.parseColor(promo.getTextColor()) : ContextCompat.getColor(getContext(), R.color.new_design_default_color));

    // With custom colours the close icon uses the white tint so it stays visible on the promo's
    // own background.
    DrawableCompat.setTint(bannerClose.getDrawable(), ContextCompat.getColor(getContext(), hasColors ? R.color.products_promo_close_white : R.color.products_promo_close));

    bannerText.setText(promo.getText());

    // The button is shown only when the promo carries a filter, since the filter is what its tap
    // acts on.
    bannerButton.setVisibility(promo.getFilter() != null ? View.VISIBLE : View.GONE);

    // Padding is given in dp and only applied when positive; otherwise the layout's padding stays.
    if(promo.getButtonPadding() > 0) {
      bannerButton.setPadding(Utils.dpToPx(promo.getButtonPadding()), 0, Utils.dpToPx(promo.getButtonPadding()), 0);
    }

    // A null button text leaves whatever text the label already has.
    if(promo.getButtonText() != null) {
      bannerButtonText.setText(promo.getButtonText());
    }

    bannerButtonImage.setVisibility(promo.getImage() != null ? View.VISIBLE : View.GONE);

    if(promo.getFilter() != null) {
      if(promo.getImage() != null) {
        Glide.with(this).load(ImageUtil.getImageUrl(promo.getImage())).into(bannerButtonImage);
      }

      bannerButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          boolean isPre = false;
          boolean isSale = false;
          boolean isOutlet = false;

          // The scan stops at the first item whose parameter matches any of the three names, so at
          // most one flag is set and it comes from the earliest matching item.
          for(PersonalFilterListItem item : promo.getFilter().getFilters()) {
            if(item.getParamName().equalsIgnoreCase(NetworkConstants.PRE_PARAM)) {
              isPre = true;
              break;
            } else if(item.getParamName().equalsIgnoreCase(NetworkConstants.SALE_PARAM)) {
              isSale = true;
              break;
            } else if (item.getParamName().equalsIgnoreCase(NetworkConstants.OUTLET_PARAM)) {
              isOutlet = true;
              break;
            }
          }

          // A collection event is posted only when that collection is active. Example: a promo
          // whose first matching item is the sale parameter, while the sale collection is
          // inactive, falls through to bannerFilter and filters this list directly.
          if(isOutlet && OutletCollectionInstance.getInstance().isActive()) {
            EventBus.getDefault().post(new BannerFilterEvent(promo.getFilter(), DeepLinkType.OUTLET_COLLECTION));
          } else if(isSale && SaleCollectionInstance.getInstance().isActive()) {
            EventBus.getDefault().post(new BannerFilterEvent(promo.getFilter(), DeepLinkType.SALE_COLLECTION));
          } else if(isPre && PreCollectionInstance.getInstance().isActive()) {
            EventBus.getDefault().post(new BannerFilterEvent(promo.getFilter(), DeepLinkType.PRE_COLLECTION));
          } else {
            bannerFilter(promo.getFilter());
          }
        }
      });
    }

    // Runs after attaching or restyling so the empty view icon's top margin matches the current
    // header.
    fixEmptyViewMarginTop();
  }

  private void fixEmptyViewMarginTop() {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyViewIcon.getLayoutParams();
    // Pushes the icon below the header by the header's current height while attached, and resets
    // the margin to 0 when detached.
    params.topMargin = bannerAttached ? header.getHeight() : 0;
    emptyViewIcon.setLayoutParams(params);
  }

  @OnClick(R.id.clearFilters)
  public void clearFilters() {
    setLastSelectedCategory();
  }

  @Subscribe(sticky = true)
  public void onEvent(ResetProductsSortEvent event) {
    if(event != null) {
      // The sticky event is removed so it is not delivered again the next time this subscriber
      // registers; the reset then runs once per posted event.
      EventBus.getDefault().removeStickyEvent(event);
    }

    ((SortAdapter)sortList.getAdapter()).setDefaultSortIndex();
  }
}
