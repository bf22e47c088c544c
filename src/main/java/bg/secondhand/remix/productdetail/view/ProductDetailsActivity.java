package bg.secondhand.remix.productdetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.data.model.CampaignType;
import bg.secondhand.remix.data.model.ProductDetails;
import bg.secondhand.remix.data.model.ProductPhoto;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.productdetail.presenter.ProductDetailsPresenter;
import bg.secondhand.remix.productdetail.widget.CampaignBannerView;
import bg.secondhand.remix.productdetail.widget.CampaignView;
import bg.secondhand.remix.productdetail.widget.ProductGallery;
import bg.secondhand.remix.products.utils.ProductAnimFavouriteCount;
import bg.secondhand.remix.products.utils.ProductPriceRow;
import bg.secondhand.remix.products.utils.ProductRedPrices;
import bg.secondhand.remix.products.utils.ProductUtils;
import bg.secondhand.remix.products.utils.ProductsToggling;
import bg.secondhand.remix.products.widget.ProductsTypeBadge;
import bg.secondhand.remix.products.widget.ReservationButton;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.FontUtils;
import bg.secondhand.remix.utils.ImageUtil;
import bg.secondhand.remix.utils.OutletDetailPopups;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Product page. It is started with the product id under "product_id" (and, from a deep link, the
 * link's utm source under "utm_params"), loads the product through ProductDetailsPresenter and
 * renders it: photos (a tap opens the full-screen ProductGallery), name, red prices and discount
 * rows, collection badge, sale countdown, campaigns, size, label, contents, description, colours,
 * condition, delivery and return info, favourites and the reservation button. Guests are sent to
 * login for add to cart (request code 10) and favourite (11), and the action is retried on return.
 */
public class ProductDetailsActivity extends BaseActivity implements ProductDetailsView,
        bg.secondhand.remix.products.view.ProductRedPrices {

    public static final String PRODUCT_ID_EXTRA = "product_id";
    public static final String UTM_PARAMS_EXTRA = "utm_params";

    private static final String GALLERY_TAG = "product_gallery";

    @BindView(R.id.images) RecyclerView images;
    @BindView(R.id.shareBtn) ImageView shareBtn;
    @BindView(R.id.favouriteBtn) ImageView favouriteBtn;
    @BindView(R.id.favBtnLoading) ProgressBar favBtnLoading;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.discount) TextView discount;
    @BindView(R.id.firstRowPriceHolder) LinearLayout firstRowPriceHolder;
    @BindView(R.id.firstRowKey) TextView firstRowKey;
    @BindView(R.id.firstRowValue) TextView firstRowValue;
    @BindView(R.id.secondRowPriceHolder) LinearLayout secondRowPriceHolder;
    @BindView(R.id.secondtRowKey) TextView secondtRowKey;
    @BindView(R.id.secondtRowValue) TextView secondtRowValue;
    @BindView(R.id.extraText) TextView extraText;
    @BindView(R.id.rateHolder) LinearLayout rateHolder;
    @BindView(R.id.productTypeIcon) ImageView productTypeIcon;
    @BindView(R.id.productTypeCollectionTv) TextView productTypeCollectionTv;
    @BindView(R.id.productTypeCollectionArrow) TextView productTypeCollectionArrow;
    @BindView(R.id.saleHolder) LinearLayout saleHolder;
    @BindView(R.id.campaignHolder) LinearLayout campaignHolder;
    @BindView(R.id.saleBadge) TextView saleBadge;
    @BindView(R.id.saleLabel) TextView saleLabel;
    @BindView(R.id.sizeLabel) TextView sizeLabel;
    @BindView(R.id.size) TextView size;
    @BindView(R.id.labelSizeLabel) TextView labelSizeLabel;
    @BindView(R.id.labelSize) TextView labelSize;
    @BindView(R.id.contentsLabel) TextView contentsLabel;
    @BindView(R.id.contents) TextView contents;
    @BindView(R.id.descLabel) TextView descLabel;
    @BindView(R.id.desc) TextView desc;
    @BindView(R.id.colorsLabel) TextView colorsLabel;
    @BindView(R.id.colors) TextView colors;
    @BindView(R.id.conditions) TextView conditions;
    @BindView(R.id.campaign) LinearLayout campaign;
    @BindView(R.id.deliveryInfo) ExpandableListView deliveryInfo;
    @BindView(R.id.returnInfo) ExpandableListView returnInfo;
    @BindView(R.id.addToCartBtn) ReservationButton addToCart;
    @BindView(R.id.discountsHolder) LinearLayout discountsHolder;
    @BindView(R.id.favouritesSliderCountHolder) RelativeLayout favouritesSliderCountHolder;
    @BindView(R.id.tvFavouriteCountMessage) TextView tvFavouriteCountMessage;
    @BindView(R.id.favouriteCircleCounterLayout) RelativeLayout favouriteCircleCounterLayout;
    @BindView(R.id.tvFavouriteCircleCount) TextView tvFavouriteCircleCount;

    /**
     * Page counter over the photos; looked up by id, it is not part of the binding.
     */
    private TextView imagesCounter;

    private ProductDetailsPresenter presenter;

    private String productId;

    /**
     * False from onDestroy on, so late network callbacks are dropped by RemixObserver.
     */
    private boolean active;

    /**
     * The presenter's socket handlers read the loaded product without a null check, so it is on
     * the bus only while this screen is started AND a product is loaded.
     */
    private boolean started;
    private boolean presenterRegistered;

    /**
     * When the product was shown; its campaign lifetime (seconds) counts from here.
     */
    private long loadedAt;

    private CountDownTimer saleTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        active = true;
        // The list that opened this screen blocks further taps until a screen opens; it is open.
        MainActivity.setIsOpening(false);

        productId = getIntent().getStringExtra(PRODUCT_ID_EXTRA);
        trackUtm(getIntent().getStringExtra(UTM_PARAMS_EXTRA));

        initViews();
        presenter = new ProductDetailsPresenter(ServiceFactory.createRemixService(), this);
        presenter.loadData(productId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        registerPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart or the favourites may have changed on another screen (e.g. after login).
        if (presenter.getProductDetails() != null) {
            updateProduct(presenter.getProductDetails());
        }
    }

    @Override
    protected void onStop() {
        started = false;
        if (presenterRegistered) {
            presenter.unregisterEventBus();
            presenterRegistered = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        active = false;
        cancelSaleTimer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning from login with RESULT_OK repeats the action that asked for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || presenter.getProductDetails() == null) {
            return;
        }
        if (requestCode == AuthenticationActivity.ADD_TO_CART_REQUEST_CODE) {
            presenter.addToCart();
        } else if (requestCode == AuthenticationActivity.TOGGLE_FAVOURITE_REQUEST_CODE) {
            presenter.toggleFavourite();
        }
    }

    @OnClick(R.id.shareBtn)
    void shareBtn() {
        presenter.shareProduct(productId);
    }

    @OnClick(R.id.favouriteBtn)
    void toggleFavourite() {
        if (presenter.getProductDetails() == null) {
            return;
        }
        presenter.toggleFavourite();
    }

    /**
     * The same button adds the product or, when it is already in the cart, removes it.
     */
    @OnClick(R.id.addToCartBtn)
    void addToCart() {
        ProductDetails product = presenter.getProductDetails();
        if (product == null || product.isSold()) {
            return;
        }
        if (CartManager.getInstance().isInCart(product.getId())) {
            presenter.removeFromCart();
        } else {
            presenter.addToCart();
        }
    }

    private void registerPresenter() {
        if (started && !presenterRegistered && presenter.getProductDetails() != null) {
            presenter.registerEventBus();
            presenterRegistered = true;
        }
    }

    private void trackUtm(String utmParams) {
        if (!TextUtils.isEmpty(utmParams) && !TextUtils.isEmpty(PreferenceUtils.get().getAppSegmentKey())) {
            SegmentUtil.trackUtmCampaign(utmParams);
        }
    }

    private void initViews() {
        imagesCounter = findViewById(R.id.imagesCounter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        images.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(images);
        images.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showPhotoCounter(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });

        favBtnLoading.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.product_favourite_loading), PorterDuff.Mode.MULTIPLY);
        addToCart.setTypeface(FontUtils.getTypefaceCeraPro(this));
        saleLabel.setTypeface(FontUtils.getTypefaceCeraPro(this));
        initInfoList(deliveryInfo);
        initInfoList(returnInfo);
    }

    @Override
    public ArrayList<ProductPriceRow> getPrices() {
        ArrayList<ProductPriceRow> rows = new ArrayList<>();
        rows.add(new ProductPriceRow(firstRowPriceHolder, firstRowKey, firstRowValue));
        rows.add(new ProductPriceRow(secondRowPriceHolder, secondtRowKey, secondtRowValue));
        return rows;
    }

    @Override
    public void setPresenter(ProductDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean isVisible) {
        if (isVisible) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(this);
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(this, message);
    }

    @Override
    public boolean isActive() {
        return active && !isFinishing();
    }

    @Override
    public void showProduct(ProductDetails product) {
        loadedAt = System.currentTimeMillis();
        registerPresenter();

        if (product.getProductLikes() != null) {
            // The page brings the latest count; listed copies of the product show the same.
            AllManagersUtil.setFavouriteLikesCount(product.getId(), product.getProductLikes());
        }

        showPhotos(product);
        name.setText(product.getFormattedName());
        showDiscount(product);

        ProductRedPrices redPrices = new ProductRedPrices(this, product, getPrices(), true);
        redPrices.loadPrices();
        // Discount rows are only appended by ProductRedPrices, so the holder is cleared first.
        discountsHolder.removeAllViews();
        if (product.getDiscountDetails() != null && !product.getDiscountDetails().isEmpty()) {
            redPrices.showDetailDiscounts(discountsHolder, product);
        } else {
            discountsHolder.setVisibility(View.GONE);
        }

        showHtml(extraText, product.getExtraText());
        showCollectionBadge(product);
        showCampaigns(product);

        String sizeText = StringUtils.isNotBlank(product.getSizeDisplayName())
                ? product.getSizeDisplayName() : (product.hasSizeName() ? product.getSizeName() : null);
        showField(sizeLabel, size, sizeText);
        showField(labelSizeLabel, labelSize, product.hasLabelSize() ? product.getLabel() : null);
        showField(contentsLabel, contents, product.hasContents() ? product.getOptions().getContents() : null);
        showField(descLabel, desc, product.hasDescription() ? product.getFormattedDescription() : null);
        showField(colorsLabel, colors, product.hasColor() ? product.getFormattedColors() : null);
        showField(null, conditions, product.getConditionText());

        String returnText = product.getReturnText();
        if (product.isUnderwear()) {
            String note = getString(R.string.product_details_underwear_return);
            returnText = StringUtils.isBlank(returnText) ? note : returnText + "<br/><br/>" + note;
        }
        showInfo(deliveryInfo, getString(R.string.product_details_delivery_title), product.getDeliveryText());
        showInfo(returnInfo, getString(R.string.product_details_return_title), returnText);

        updateProduct(product);
    }

    /**
     * Re-renders the parts that change after loading: the reservation button, the sold state and
     * the favourite button, spinner and counter.
     */
    @Override
    public void updateProduct(ProductDetails product) {
        boolean isSold = product.isSold();
        addToCart.setText(addToCart.getReservedBtnTimerText(product));
        addToCart.setSelected(!isSold && CartManager.getInstance().isInCart(product.getId()));
        addToCart.setEnabled(!isSold);
        addToCart.setReservation(product);
        addToCart.setTypeface(FontUtils.getTypefaceCeraPro(this));

        boolean isFavourite = presenter.isInFavourites();
        favouriteBtn.setSelected(isFavourite);
        favouriteBtn.setColorFilter(ContextCompat.getColor(this, isFavourite
                ? R.color.colorAccent : R.color.product_details_favourite_off));
        tvFavouriteCircleCount.setText(product.getProductLikes());

        // One-shot animation after an add: the presenter sets the flag and it is cleared here.
        if (product.isActiveFavouriteCounter()) {
            ProductAnimFavouriteCount.startAnimation(this, favouritesSliderCountHolder, product.getId());
            int likes = Utils.getIntValue(product.getProductLikes());
            if (likes > 1) {
                tvFavouriteCountMessage.setText(getString(R.string.product_item_favourites_count, String.valueOf(likes - 1)));
            } else {
                tvFavouriteCountMessage.setText(getString(R.string.product_item_favourites_count_one));
            }
            product.setActiveFavouriteCounter(false);
        }

        showFavLoading(ProductsToggling.getInstance().isToggling(product.getId()));
    }

    /**
     * The second argument is the request code the login result comes back with (10 or 11), as the
     * presenter passes it.
     */
    @Override
    public void showAuthenticationDialog(int messageResId, int requestCode) {
        AuthenticationUtils.showAuthenticationDialog(this, null, messageResId, requestCode);
    }

    @Override
    public void showSuccessfulFeedback(String message) {
        DialogUtils.showMessage(this, message, null);
    }

    @Override
    public void shareProduct(String urlToShare) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        if (presenter.getProductDetails() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, presenter.getProductDetails().getFormattedName());
        }
        startActivity(Intent.createChooser(intent, getString(R.string.product_details_share_title)));
        SegmentUtil.trackShareProduct();
    }

    @Override
    public void showFavLoading(boolean isLoading) {
        favouriteBtn.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        favouriteCircleCounterLayout.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        favBtnLoading.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Photos page one at a time; with none, the main image is shown and there is no gallery.
     */
    private void showPhotos(ProductDetails product) {
        final List<ProductPhoto> photos = product.getPhotos() != null
                ? product.getPhotos() : new ArrayList<ProductPhoto>();
        List<String> urls = new ArrayList<>();
        for (ProductPhoto photo : photos) {
            urls.add(ImageUtil.getImageUrl(photo.getPath(), photo.getImageName()));
        }
        if (urls.isEmpty()) {
            urls.add(ImageUtil.getImageUrl(product));
        }
        images.setAdapter(new PhotosAdapter(this, urls, new PhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                openGallery(photos, position);
            }
        }));
        showPhotoCounter(0);
    }

    private void openGallery(List<ProductPhoto> photos, int position) {
        if (photos.isEmpty() || position < 0 || position >= photos.size()
                || getSupportFragmentManager().findFragmentByTag(GALLERY_TAG) != null) {
            return;
        }
        ProductGallery.newInstance(photos, position).show(getSupportFragmentManager(), GALLERY_TAG);
    }

    private void showPhotoCounter(int position) {
        int count = images.getAdapter() == null ? 0 : images.getAdapter().getItemCount();
        if (count <= 1) {
            imagesCounter.setVisibility(View.GONE);
            return;
        }
        if (position < 0) {
            return;
        }
        imagesCounter.setVisibility(View.VISIBLE);
        imagesCounter.setText(getString(R.string.product_details_photo_counter, position + 1, count));
    }

    private void showDiscount(ProductDetails product) {
        if (StringUtils.isBlank(product.getDiscount())) {
            discount.setVisibility(View.GONE);
            return;
        }
        discount.setVisibility(View.VISIBLE);
        discount.setText(product.getDiscount());
        if (product.getRedPriceTextColor() != 0) {
            discount.setTextColor(product.getRedPriceTextColor());
        }
    }

    /**
     * Pre-collection (rate) and outlet products get their collection's icon and name; the outlet
     * row opens the note about outlet products and campaigns.
     */
    private void showCollectionBadge(ProductDetails product) {
        if (product.isOutletProduct()) {
            rateHolder.setVisibility(View.VISIBLE);
            productTypeIcon.setImageResource(ProductsTypeBadge.getOutletCollectionIcon());
            productTypeCollectionTv.setText(R.string.products_tab_outlet);
            productTypeCollectionArrow.setVisibility(View.VISIBLE);
            rateHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutletDetailPopups.showPopup(ProductDetailsActivity.this);
                }
            });
        } else if (product.isRateProduct()) {
            rateHolder.setVisibility(View.VISIBLE);
            productTypeIcon.setImageResource(ProductsTypeBadge.getPreCollectionIcon(product.getPreCollectionIcon()));
            productTypeCollectionTv.setText(R.string.products_tab_next_season);
            productTypeCollectionArrow.setVisibility(View.GONE);
            rateHolder.setOnClickListener(null);
            rateHolder.setClickable(false);
        } else {
            rateHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Banner campaigns go above the name, the others in rows below the details. A running
     * campaign lifetime shows the sale countdown.
     */
    private void showCampaigns(ProductDetails product) {
        campaignHolder.removeAllViews();
        campaign.removeAllViews();
        if (product.getCampaigns() != null) {
            for (Campaign item : product.getCampaigns()) {
                if (TextUtils.isEmpty(item.getText())) {
                    continue;
                }
                if (CampaignType.BANNER.name().equalsIgnoreCase(item.getType())) {
                    campaignHolder.addView(new CampaignBannerView(this, item));
                } else {
                    campaign.addView(new CampaignView(this, item));
                }
            }
        }
        campaignHolder.setVisibility(campaignHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        campaign.setVisibility(campaign.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        saleBadge.setVisibility(product.isSaleProduct() ? View.VISIBLE : View.GONE);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setCornerRadius(getResources().getDimension(R.dimen.product_details_badge_corner));
        badgeBackground.setColor(product.getPromoBackgroundColor());
        saleBadge.setBackground(badgeBackground);
        saleLabel.setTextColor(product.getPromoBackgroundColor());
        startSaleTimer(product.getLifetime());
    }

    /**
     * Counts the campaign down once a minute; the row hides when it ends.
     */
    private void startSaleTimer(long lifetimeSeconds) {
        cancelSaleTimer();
        long remaining = loadedAt + TimeUnit.SECONDS.toMillis(lifetimeSeconds) - System.currentTimeMillis();
        if (lifetimeSeconds <= 0 || remaining <= 0) {
            saleHolder.setVisibility(View.GONE);
            return;
        }
        final Context context = this;
        saleTimer = new CountDownTimer(remaining, TimeUnit.MINUTES.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                saleHolder.setVisibility(View.VISIBLE);
                saleLabel.setText(new Spanny(getString(R.string.product_details_sale_timer_label))
                        .append(" ")
                        .append(ProductUtils.getFormattedCampaignTime(
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished), context, false),
                                new StyleSpan(Typeface.BOLD)));
            }

            @Override
            public void onFinish() {
                saleTimer = null;
                saleHolder.setVisibility(View.GONE);
            }
        };
        saleTimer.start();
    }

    private void cancelSaleTimer() {
        if (saleTimer != null) {
            saleTimer.cancel();
            saleTimer = null;
        }
    }

    /**
     * Shows the label and value only when there is a value.
     */
    private void showField(TextView label, TextView value, String text) {
        int visibility = StringUtils.isBlank(text) ? View.GONE : View.VISIBLE;
        if (label != null) {
            label.setVisibility(visibility);
        }
        value.setVisibility(visibility);
        value.setText(text);
    }

    private void showHtml(TextView view, String html) {
        if (StringUtils.isBlank(html)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(Html.fromHtml(html));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initInfoList(final ExpandableListView list) {
        list.setGroupIndicator(null);
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                fitInfoHeight(list);
            }
        });
        list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                fitInfoHeight(list);
            }
        });
    }

    /**
     * One collapsible section: the title as the group, the (HTML) text as its only child.
     */
    private void showInfo(ExpandableListView list, String title, String html) {
        if (StringUtils.isBlank(html)) {
            list.setVisibility(View.GONE);
            return;
        }
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new InfoAdapter(this, title, Html.fromHtml(html)));
        fitInfoHeight(list);
    }

    /**
     * Inside the ScrollView the list cannot scroll, so it is made as tall as its visible rows.
     */
    private void fitInfoHeight(final ExpandableListView list) {
        if (list.getWidth() == 0) {
            list.post(new Runnable() {
                @Override
                public void run() {
                    if (list.getWidth() > 0) {
                        fitInfoHeight(list);
                    }
                }
            });
            return;
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            boolean expanded = list.isGroupExpanded(group);
            View groupView = adapter.getGroupView(group, expanded, null, list);
            groupView.measure(widthSpec, heightSpec);
            height += groupView.getMeasuredHeight();
            if (expanded) {
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    View childView = adapter.getChildView(group, child,
                            child == adapter.getChildrenCount(group) - 1, null, list);
                    childView.measure(widthSpec, heightSpec);
                    height += childView.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height;
        list.setLayoutParams(params);
    }

    private interface PhotoClickListener {
        void onPhotoClick(int position);
    }

    /**
     * Full-width photo pages for the horizontal images list.
     */
    private static class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {
        private final Context context;
        private final List<String> urls;
        private final PhotoClickListener listener;

        PhotosAdapter(Context context, List<String> urls, PhotoClickListener listener) {
            this.context = context;
            this.urls = urls;
            this.listener = listener;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new PhotoHolder(imageView);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            Glide.with(context).load(urls.get(position)).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView image;

            PhotoHolder(ImageView image) {
                super(image);
                this.image = image;
                image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onPhotoClick(getAdapterPosition());
                }
            }
        }
    }

    /**
     * A single group (the section title, with an arrow) holding a single child (the text).
     */
    private static class InfoAdapter extends BaseExpandableListAdapter {
        private final Context context;
        private final String title;
        private final CharSequence text;

        InfoAdapter(Context context, String title, CharSequence text) {
            this.context = context;
            this.title = title;
            this.text = text;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return title;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return text;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : newText(true);
            view.setText(title);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down, 0);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : newText(false);
            view.setText(text);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private TextView newText(boolean isTitle) {
            TextView view = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.product_details_info_padding);
            view.setPadding(0, padding, 0, padding);
            view.setTextColor(ContextCompat.getColor(context, R.color.new_design_default_color));
            view.setTypeface(FontUtils.getTypefaceCeraPro(context), isTitle ? Typeface.BOLD : Typeface.NORMAL);
            view.setLayoutParams(new ExpandableListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }
    }
}
