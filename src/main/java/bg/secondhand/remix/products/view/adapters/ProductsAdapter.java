/*
 * Feeds a RecyclerView of products from the presenter's list and turns taps on an item into
 * presenter or navigation actions. onBindViewHolder resets each recycled holder and then fills it
 * from one Product together with CartManager, ProductsToggling and the presenter's favourite
 * state: the image, sold overlay, type and campaign badges, favourite state and count, prices and
 * the reservation button. ProductViewHolder binds its views with ButterKnife and sends taps on the
 * price block, favourite button, reserve button and the rest of the item through one onClick,
 * which records the tapped position in the adapter's selectedItemPosition. Cart, favourite and
 * price actions go to the presenter by position, and opening a product starts
 * ProductDetailsActivity.
 */
package bg.secondhand.remix.products.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
import bg.secondhand.remix.products.utils.CampaignPosition;
import bg.secondhand.remix.products.utils.ProductAnimFavouriteCount;
import bg.secondhand.remix.products.utils.ProductPriceRow;
import bg.secondhand.remix.products.utils.ProductRedPrices;
import bg.secondhand.remix.products.utils.ProductsToggling;
import bg.secondhand.remix.products.widget.CampaignBadge;
import bg.secondhand.remix.products.widget.ProductsTypeBadge;
import bg.secondhand.remix.products.widget.ReservationButton;
import bg.secondhand.remix.products.widget.TextCampaignBadge;
import bg.secondhand.remix.utils.FontUtils;
import bg.secondhand.remix.utils.ImageUtil;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {
    /**
     * Alpha given to soldOverlay when the product is sold; unsold products use 1.0.
     */
    private static final float SOLD_OVERLAY_ALPHA = 0.3f;

    private Context context;
    private ProductsBasePresenter presenter;
    private List<Product> products;
    /**
     * Adapter position of the last tapped item, written by ProductViewHolder.onClick and read
     * through getLastSelectedItemPosition.
     */
    private int selectedItemPosition;
    /**
     * Position passed to the most recent onBindViewHolder call, which is not necessarily a visible
     * or tapped item.
     */
    private int viewHolderPosition;

    public ProductsAdapter(Context context, ProductsBasePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // Keeps the list reference returned at construction; getItemCount, binding and most click
        // handling index into it, while openDetailsView asks the presenter again.
        this.products = presenter.getProducts();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        viewHolderPosition = position;
        final Product product = products.get(position);
        final boolean isInCart = CartManager.getInstance().isInCart(product.getId());
        final boolean isProductSold = product.isSold();

        // Holders are recycled, so the favourite button, counter and spinner are reset to the idle
        // state here; showFavLoading below brings the spinner back only for products whose
        // favourite toggle is still in progress.
        holder.favouriteBtn.setVisibility(View.VISIBLE);
        holder.favouriteCircleCounterLayout.setVisibility(View.VISIBLE);
        holder.favBtnLoading.setVisibility(View.INVISIBLE);
        holder.soldOverlay.setAlpha(isProductSold ? SOLD_OVERLAY_ALPHA : 1.0f);
        // Glide loads the product image asynchronously into the holder's ImageView, using the URL
        // that ImageUtil builds from the product.
        Glide.with(context)
                .load(ImageUtil.getImageUrl(product))
                .into(holder.productImage);
        holder.favBtnLoading.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.product_favourite_loading), PorterDuff.Mode.MULTIPLY);

        holder.productSale.setVisibility(product.hasActiveCampaign() ? View.VISIBLE : View.GONE);
        // The badge containers are emptied before any badges are added; without this a recycled
        // holder would keep the previous product's badges and stack new ones on top of them.
        holder.topLeftCampaignHolder.removeAllViews();
        holder.topRightCampaignHolder.removeAllViews();
        holder.bottomLeftCampaignHolder.removeAllViews();
        holder.bottomRightCampaignHolder.removeAllViews();
        holder.conditionImageLayout.setVisibility(product.isNew()?View.VISIBLE:View.GONE);

        // getProductLikes is a String, so it is shown as is here and parsed as a number further
        // down.
        holder.tvFavouriteCircleCount.setText(product.getProductLikes());

        if (ProductsToggling.getInstance().isToggling(product.getId())) {
            holder.showFavLoading();
        }

        if (product.isRateProduct()) {
            holder.topRightCampaignHolder.addView(new ProductsTypeBadge(context, product.getPreCollectionIcon()));
        }

        if (product.isOutletProduct()) {
            holder.topRightCampaignHolder.addView(new ProductsTypeBadge(context, NetworkConstants.OUTLET_PARAM));
        }

        // The favourite-count slider runs once per flagged product: the flag is cleared at the end
        // of this block, so later rebinds of the same product skip the animation.
        if(product.isActiveFavouriteCounter()){
            ProductAnimFavouriteCount.startAnimation(context, holder.favouritesSliderCountHolder, product.getId());

            // The message counts the likes other than one: with likes "5" it shows
            // product_item_favourites_count filled with "4", and with "1" or less it uses the
            // single-favourite text. A likes string that is not an integer makes parseInt throw
            // NumberFormatException.
            if(Integer.parseInt(product.getProductLikes()) > 1) {
                holder.tvFavouriteCountMessage.setText(context.getString(R.string.product_item_favourites_count, String.valueOf(Integer.parseInt(product.getProductLikes()) - 1)));
            } else {
                holder.tvFavouriteCountMessage.setText(context.getString(R.string.product_item_favourites_count_one));
            }

            product.setActiveFavouriteCounter(false);
        }

        addCampaign(holder, product);
        holder.favouriteBtn.setSelected(presenter.isInFavourites(product.getId()));
        holder.productName.setText(product.getFormattedName());
        // INVISIBLE rather than GONE keeps the size row's space in the layout when the product has
        // no size name.
        holder.productSize.setVisibility(product.hasSizeName() ? View.VISIBLE : View.INVISIBLE);
        holder.productSize.setText(product.getSizeName());
        // The price rows come from getPrices in first-row, second-row order, and they are set
        // INVISIBLE before loadPrices fills them from the product.
        ProductRedPrices productRedPrices = new ProductRedPrices(context, product, holder.getPrices(), false);
        productRedPrices.setPriceRowVisibility(View.INVISIBLE);
        productRedPrices.loadPrices();

        holder.reservedBtn.setText(holder.reservedBtn.getReservedBtnTimerText(product));
        // The reserve button is selected only for an unsold product that is already in the cart,
        // and it is disabled for any sold product; for example, a sold product in the cart gives
        // an unselected, disabled button.
        holder.reservedBtn.setSelected(!isProductSold && isInCart);
        holder.reservedBtn.setEnabled(!isProductSold);
        holder.reservedBtn.setReservation(product);
        holder.reservedBtn.setTypeface(FontUtils.getTypefaceCeraPro(context));
    }

    // Top-right campaigns get a text badge and are hidden for sold products; the other corners get an image badge.
    private void addCampaign(ProductViewHolder holder, Product product) {
        // Campaigns that are null or empty add nothing, which leaves the containers as
        // onBindViewHolder cleared them.
        if ( (product.getCampaigns() == null) || (product.getCampaigns().size() == 0) ) {
            return;
        }
        
        for (Campaign campaign : product.getCampaigns()) {
            final CampaignBadge campaignBadge;
            final TextCampaignBadge campaignBadgeText;
            CampaignPosition campaignPosition = CampaignPosition.getCampaignPosition(campaign.getPosition());

            if (campaignPosition == CampaignPosition.TOP_RIGHT) {
                if (product.isSold()) {
                    continue;
                } else {
                    campaignBadge = null;
                    campaignBadgeText = new TextCampaignBadge(context);
                    // A sale product's text badge gets the products_tab_sale label, while other
                    // products pass null.
                    campaignBadgeText.setCampaign(campaign, product.isSaleProduct() ? context.getString(R.string.products_tab_sale) : null);
                }
            } else {
                campaignBadge = new CampaignBadge(context);
                campaignBadge.setCampaign(campaign);
                campaignBadgeText = null;
            }
            // Exactly one of the two badge variables is non-null at this point, and only the
            // TOP_RIGHT case uses the text badge; TOP_LEFT and every position not listed fall to
            // the top-left container.
            switch (campaignPosition) {
                case TOP_RIGHT:
                    holder.topRightCampaignHolder.addView(campaignBadgeText);
                    break;
                case BOTTOM_LEFT:
                    holder.bottomLeftCampaignHolder.addView(campaignBadge);
                    break;
                case BOTTOM_RIGHT:
                    holder.bottomRightCampaignHolder.addView(campaignBadge);
                    break;
                default:
                    holder.topLeftCampaignHolder.addView(campaignBadge);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * selectedItemPosition is set in onClick before the range check, so this can return a negative
     * value such as RecyclerView.NO_POSITION after a tap on a holder that has no adapter position.
     */
    public int getLastSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getViewHolderPosition() {
        return viewHolderPosition;
    }

    /**
     * The holder is an inner class, not a static one, so its click handling reads and writes the
     * adapter's products, presenter, context and selectedItemPosition.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, bg.secondhand.remix.products.view.ProductRedPrices {
        @BindView(R.id.soldOverlay)
        RelativeLayout soldOverlay;

        @BindView(R.id.productImage)
        ImageView productImage;

        @BindView(R.id.productSale)
        TextView productSale;

        @BindView(R.id.favouriteBtn)
        ImageView favouriteBtn;

        @BindView(R.id.favBtnLoading)
        ProgressBar favBtnLoading;

        @BindView(R.id.name)
        TextView productName;

        @BindView(R.id.size)
        TextView productSize;

        @BindView(R.id.firstRowPriceHolder)
        LinearLayout firstRowPriceHolder;

        @BindView(R.id.itemPrices)
        LinearLayout itemPricesLayout;

        @BindView(R.id.firstRowKey)
        TextView firstRowKey;

        @BindView(R.id.firstRowValue)
        TextView firstRowValue;

        @BindView(R.id.secondRowPriceHolder)
        LinearLayout secondRowPriceHolder;

        @BindView(R.id.secondtRowKey)
        TextView secondtRowKey;

        @BindView(R.id.secondtRowValue)
        TextView secondtRowValue;

        @BindView(R.id.reservedBtn)
        ReservationButton reservedBtn;

        @BindView(R.id.topLeftCampaignHolder)
        LinearLayout topLeftCampaignHolder;

        @BindView(R.id.topRightCampaignHolder)
        LinearLayout topRightCampaignHolder;

        @BindView(R.id.bottomLeftCampaignHolder)
        LinearLayout bottomLeftCampaignHolder;

        @BindView(R.id.bottomRightCampaignHolder)
        LinearLayout bottomRightCampaignHolder;

        @BindView(R.id.conditionImage)
        RelativeLayout conditionImageLayout;

        @BindView(R.id.favouritesSliderCountHolder)
        RelativeLayout favouritesSliderCountHolder;

        @BindView(R.id.tvFavouriteCountMessage)
        TextView tvFavouriteCountMessage;

        @BindView(R.id.favouriteCircleCounterLayout)
        RelativeLayout favouriteCircleCounterLayout;

        @BindView(R.id.tvFavouriteCircleCount)
        TextView tvFavouriteCircleCount;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // This must run before setClickListeners, because the view fields are null until
            // ButterKnife assigns them.
            ButterKnife.bind(this, itemView);
            // The item view itself is also a listener target, so any tap not on the price block,
            // reserve button or favourite button reaches onClick's default branch and opens the
            // details screen.
            setClickListeners(itemPricesLayout, reservedBtn, favouriteBtn, itemView);
        }

        private void setClickListeners(View... views) {
            for (View v : views) {
                v.setOnClickListener(this);
            }
        }

        public void showFavLoading() {
            favouriteBtn.setVisibility(View.INVISIBLE);
            favouriteCircleCounterLayout.setVisibility(View.INVISIBLE);
            favBtnLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public ArrayList<ProductPriceRow> getPrices() {
            // Builds a new list on every call, first row then second row, each wrapping that row's
            // holder, key and value views.
            return new ArrayList<ProductPriceRow>() {{
                add(new ProductPriceRow(firstRowPriceHolder, firstRowKey, firstRowValue));
                add(new ProductPriceRow(secondRowPriceHolder, secondtRowKey, secondtRowValue));
            }};
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be negative or stale while the list is changing; out-of-range
            // taps are ignored, though the value is still stored first.
            selectedItemPosition = getAdapterPosition();
            if (selectedItemPosition < 0 || selectedItemPosition >= products.size()) {
                return;
            }

            switch (v.getId()) {
                case R.id.itemPrices:
                    presenter.showPriceDialog(selectedItemPosition);
                    break;

                case R.id.favouriteBtn:
                    presenter.toggleFavourite(selectedItemPosition);
                    break;

                case R.id.reservedBtn:
                    reserveAction(selectedItemPosition);
                    break;

                default:
                    openDetailsView(selectedItemPosition);
                    break;
            }
        }

        private void reserveAction(int selectedItemPosition) {
            // Cart membership is read again at tap time, so the action follows the cart's current
            // state rather than what the button showed at bind time.
            Product selectedItem = products.get(selectedItemPosition);
            final boolean isInCart = CartManager.getInstance().isInCart(selectedItem.getId());

            if (isInCart) {
                presenter.removeFromCart(selectedItemPosition);
            } else {
                presenter.addToCart(selectedItemPosition);
            }
        }

        private void openDetailsView(int selectedItemPosition) {
            // Drops the tap while MainActivity reports that a screen is opening; the flag is set
            // just before startActivity, so rapid repeated taps launch only one details screen
            // until the flag is cleared.
            if (MainActivity.isOpening()) return;

            int productsSize = presenter.getProducts().size();
            // Reads the presenter's list afresh; only a negative position or an empty list is
            // rejected here, and either case is logged through Utils.logCustomException instead of
            // opening anything.
            if (selectedItemPosition < 0 || productsSize == 0) {
                Utils.logCustomException("Invalid product view position " + selectedItemPosition + " / " + productsSize);
                return;
            }

            MainActivity.setIsOpening(true);
            Product selectedItem = presenter.getProducts().get(selectedItemPosition);
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            // Only the product id is passed, under the key "product_id".
            intent.putExtra("product_id", selectedItem.getId());
            context.startActivity(intent);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ProductViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The favourite-count slider is hidden when the item leaves the window, so a reattached or
        // reused holder does not show it unless onBindViewHolder starts the animation again.
        holder.favouritesSliderCountHolder.setVisibility(View.GONE);
    }
}
