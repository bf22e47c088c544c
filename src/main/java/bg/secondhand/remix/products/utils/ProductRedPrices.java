/*
 * Writes a product's original and discounted prices into two caller-supplied rows, styles discount
 * badges, and builds dialogs that explain each discount. With the row constructor, a caller calls
 * loadPrices, which resets every row, reads the first active campaign's label and price, and then
 * picks one of four layouts (promo plus campaign, promo only, campaign only, or plain price) and
 * fills rows 0 and 1 through loadRowPrice. The dialog constructor attaches no rows, so only
 * showDialog and the detail methods apply to it. The last dialog created is kept in popUpDialog so
 * that link clicks inside it can close it before navigating. Every navigation casts context to
 * Activity, so the context must be an Activity.
 */
package bg.secondhand.remix.products.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.data.model.DiscountDetails;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductDetails;
import bg.secondhand.remix.navigation.NavigationCenter;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.utils.FontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class ProductRedPrices {

    /**
     * On a detail page, row labels show a final-price caption instead of the discount amount, and
     * loadRowPrice adds no badge styling.
     */
    private boolean isDetailPage = false;
    /**
     * Read only when isDetailPage is true; the row label then comes from the campaign's own text.
     */
    private boolean isDialog = false;
    /**
     * Applied to every row during reset. Rows that loadRowPrice fills are set to VISIBLE anyway,
     * so this value decides only rows left unfilled, such as row 0 when there is no discount.
     */
    private int priceRowVisibility = View.GONE;

    /**
     * Index 0 is the struck-through starting price and index 1 the bold final price, so the list
     * needs at least two rows. It stays null under the dialog constructor.
     */
    private ArrayList<ProductPriceRow> prices;

    private Context context;

    private Product product;

    /**
     * These stay empty unless getCampaignData finds an active campaign.
     */
    private String campaignPrice = "";
    private String campaignText = "";
    private String normalPrice;
    private String startingPrice;
    /**
     * Also compared with the row tag in showDetailDialog to choose the campaign message.
     */
    private String CAMPAIGN = "campaign";
    /**
     * Compared with DiscountDetails.getType() in showPriceDialog to pick the fixed falling-prices
     * row.
     */
    private String FALLING_TYPE = "falling";
    private Dialog popUpDialog = null;
    /**
     * setPadding takes raw pixels, so this is 25 px and is not scaled by screen density.
     */
    private int DISCOUNT_MESSAGE_LEFT_PADDING = 25;
    /**
     * Passed to setTextSize(float), which reads the value as sp.
     */
    private int TV_DISCOUNT_SIZE = 10;
    private int TV_TEXT_SIZE = 13;
    /**
     * Corner radius in pixels for the badge drawable.
     */
    private int corner = 5;
    private String PROMO = "promo";
    private String TOTAL = "total";


    /**
     * Maps a row position to its value text size in sp: 12 for row 0 and 15 for row 1. Only these
     * two keys exist, and any other position gives null, which fails when it is unboxed.
     */
    final private
    static HashMap<Integer, Integer> textSizeMap = new HashMap<Integer, Integer>() {{
        put(0, 12);
        put(1, 15);
    }};

    /**
     * Closes the open dialog first, so it is not left showing behind the new screen. Two link
     * names are routed to screens; any other URL is still consumed by returning true and does
     * nothing.
     */
    private final BetterLinkMovementMethod.OnLinkClickListener detailUrlClickListener = (textView, url) -> {
        if (popUpDialog != null) {
            popUpDialog.dismiss();
            popUpDialog = null;
        }
        if (url.equals("falling-prices")) {
            NavigationCenter.getInstance().onNavigate((Activity) context, NavigationTarget.HOW_IT_WORKS);
        } else if (url.equals("promotion")) {
            NavigationCenter.getInstance().onNavigate((Activity) context, NavigationTarget.PROMOTION);
        }
        return true;
    };

    /**
     * Loads the two row labels that every price layout uses.
     */
    private ProductRedPrices(Context context, Product product) {
        this.context = context;
        this.product = product;

        startingPrice = context.getString(R.string.product_item_starting_price);
        normalPrice = context.getString(R.string.product_item_price);
    }

    /**
     * Use this constructor for loadPrices; priceRows must hold at least the two rows that
     * loadRowPrice indexes.
     */
    public ProductRedPrices(Context context, Product product,
                            ArrayList<ProductPriceRow> priceRows, boolean isDetailPage) {
        this(context, product);
        this.isDetailPage = isDetailPage;
        this.prices = priceRows;
    }

    /**
     * Sets detail and dialog modes together, so a campaign label would come from the campaign
     * text, and attaches no rows.
     */
    public ProductRedPrices(Context context, Product product, boolean isDialogOnly) {
        this(context, product);
        this.isDetailPage = true;
        this.isDialog = true;
    }

    /**
     * Takes effect only at the next loadPrices, during the reset step.
     */
    public void setPriceRowVisibility(int visibility) {
        this.priceRowVisibility = visibility;
    }

    /**
     * The order matters. The reset removes any badge background, colours and padding left from
     * earlier, and campaign data must be read before showPrices uses campaignText and
     * campaignPrice.
     */
    public void loadPrices() {

        clearDefaultValues();
        getCampaignData();

        showPrices();
    }

    /**
     * Opens the summary dialog only when the product has a promo or an active campaign; otherwise
     * it does nothing.
     */
    public void showDialog() {
        if (this.product.hasPromo() || this.product.hasActiveCampaigns()) {
            showPriceDialog(this.product.getDiscountDetails());
        }

    }

    private void clearDefaultValues() {

        // Resets key background, both text colours and key padding on each row. The strikethrough
        // flag and text sizes are left as they are.
        for (ProductPriceRow priceRow : prices) {

            priceRow.getHolder().setVisibility(priceRowVisibility);
            priceRow.getKey().setBackground(null);


            priceRow.getKey().setTextColor(context.getResources().getColor(R.color.new_design_default_color));
            priceRow.getValue().setTextColor(context.getResources().getColor(R.color.new_design_default_color));

            priceRow.getKey().setPadding(0, 0, 0, 0);
        }

    }

    private void getCampaignData() {

        // Only the first campaign in the list is used. For example, on a list card the label is
        // that campaign's price-discount string; on a detail page outside a dialog it is the
        // generic final-price caption.
        if (product.hasActiveCampaigns()) {

            Campaign campaign = product.getCampaigns().get(0);

            if (isDetailPage) {
                campaignText = isDialog ? campaign.getText() : context.getString(R.string.product_item_final_price);
            } else {
                campaignText = campaign.getPriceDiscount();
            }
            campaignPrice = campaign.getFormattedPriceValue();
        }
    }

    private void showPrices() {

        final Resources resources = context.getResources();
        String promoText;

        String campaignImage = CAMPAIGN;

        // Checked in this order, a product that has both a promo and a campaign shows the campaign
        // price in row 1, not the promo base price.
        if (product.hasPromo() && product.hasActiveCampaigns()) {

            loadRowPrice(startingPrice, product.getFormattedOriginalPrice(), 0, null);

            loadRowPrice(campaignText, campaignPrice, 1, campaignImage);

        } else if (product.hasPromo()) {

            // On a detail page the label is the final-price caption; on a list card it is the
            // formatted promo amount.
            promoText = isDetailPage ? resources.getString(R.string.product_item_final_price) : product.getFormattedPromo();

            loadRowPrice(startingPrice, product.getFormattedOriginalPrice(), 0, null);

            loadRowPrice(promoText, product.getFormattedBasePrice(), 1, campaignImage);

        } else if (product.hasActiveCampaigns()) {

            loadRowPrice(startingPrice, product.getFormattedOriginalPrice(), 0, null);

            loadRowPrice(campaignText, campaignPrice, 1, campaignImage);

        } else {

            // With no discount only row 1 is filled, in bold; row 0 keeps the visibility set
            // during reset.
            loadRowPrice(normalPrice, product.getFormattedOriginalPrice(), 1, null);

        }
    }

    /**
     * Builds one dialog row per discount entry and shows the result at once. A falling-type entry
     * becomes a fixed HTML text whose links open the how-it-works screen. Any other entry becomes
     * a message taking 70% of the width and its discount taking 30%, right-aligned.
     */
    public void showPriceDialog(List<DiscountDetails> discountDetails) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.red_price_dialog, null);
        builder.setView(view);
        LinearLayout popupMsg = view.findViewById(R.id.popupMessages);

        for (DiscountDetails details : discountDetails) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.red_price_detail_layout_discount_height));
            if (details.getType().equals(FALLING_TYPE)) {
                TextView tv = new TextView(view.getContext());
                tv.setText(Html.fromHtml(context.getResources().getString(R.string.red_price_pop_up_falling_prices)));

                // Any link in this text, whatever its URL, closes the dialog and navigates to
                // how-it-works.
                BetterLinkMovementMethod.linkifyHtml(tv).setOnLinkClickListener((textView, url) -> {
                    if (popUpDialog != null) {
                        popUpDialog.dismiss();
                        popUpDialog = null;
                    }
                    NavigationCenter.getInstance().onNavigate((Activity) context, NavigationTarget.HOW_IT_WORKS);

                    return true;
                });
                setTVPopUpStyle(tv, 0.7f, false);
                row.addView(tv);
                popupMsg.addView(row);
            } else {
                TextView discount = new TextView(view.getContext());
                TextView discountName = new TextView(view.getContext());
                discountName.setText(details.getMessage());
                discount.setText(details.getDiscount());
                setTVPopUpStyle(discountName, 0.7f, false);
                setTVPopUpStyle(discount, 0.3f, true);
                row.addView(discountName);
                row.addView(discount);
                popupMsg.addView(row);
            }
        }
        builder.setPositiveButton(context.getString(R.string.general_error_button), (di, which) -> di.dismiss());
        // Stored so that link listeners can dismiss this dialog later.
        popUpDialog = builder.create();

        popUpDialog.show();
    }

    private void setTVPopUpStyle(TextView tv, float weight, boolean gravity) {
        // Width 0 with a weight divides the row by weight. TableRow.LayoutParams extends
        // LinearLayout.LayoutParams, so the weight is honoured in the LinearLayout row.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
        tv.setLayoutParams(params);
        tv.setTypeface(FontUtils.getTypefaceCeraPro(context));
        tv.setGravity(gravity ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.NO_GRAVITY);
    }

    /**
     * Fills one row. Position 1 gets bold text at 15 sp, and position 0 gets normal text at 12 sp
     * with a strikethrough. For example, position 1 on a product with a promo takes the product's
     * red text colour; position 0 always uses the default colour. Badge styling is added only on
     * list cards when path is non-null.
     */
    private void loadRowPrice(String key, String value, int position, String path) {

        final ProductPriceRow priceRow = prices.get(position);
        final int style = position == 1 ? Typeface.BOLD : Typeface.NORMAL;
        priceRow.getHolder().setVisibility(View.VISIBLE);

        priceRow.getValue().setTextSize(textSizeMap.get(position));

        priceRow.getValue().setTypeface(priceRow.getValue().getTypeface(), style);

        // Counts any campaign in the list, active or not, as a discount for colouring.
        boolean hasDiscount = product.hasPromo() || product.getCampaigns().size() > 0;
        priceRow.getValue().setTextColor(hasDiscount && style != Typeface.NORMAL ? product.getRedPriceTextColor() :
                context.getResources().getColor(R.color.new_design_default_color));

        priceRow.getKey().setText(key);
        priceRow.getValue().setText(value);

        // The strikethrough flag is only OR-ed in here; nothing in this class clears it.
        if (style == Typeface.NORMAL)
            priceRow.getValue().setPaintFlags(priceRow.getValue().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A red text colour of 0 skips badge styling, and the key gets the plain 13 sp size.
        if (!isDetailPage && path != null && product.getRedPriceTextColor() != 0) {
            applyCampaignStyle(priceRow.getKey(), product.getRedPriceBackgroundColor(), product.getRedPriceBorderColor());
            priceRow.getKey().setTextColor(product.getRedPriceTextColor());
            priceRow.getKey().setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_width));
            priceRow.getKey().setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_height));
            priceRow.getKey().setGravity(Gravity.CENTER_VERTICAL);
            priceRow.getKey().setTextSize(TV_DISCOUNT_SIZE);
        } else {
            priceRow.getKey().setTextSize(TV_TEXT_SIZE);
        }
    }

    /**
     * Draws a rounded rectangle with a 1 px border as the view's background, replacing any earlier
     * one.
     */
    private void applyCampaignStyle(View targetView, @ColorInt int colorBackground, @ColorInt int colorStroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(corner);
        drawable.setColor(colorBackground);
        drawable.setStroke(1, colorStroke);
        targetView.setBackground(drawable);
    }

    /**
     * Adds one clickable row per discount to the container, without removing existing rows, so
     * calling it twice shows them twice. A null productDetails leaves the container unchanged.
     */
    public void showDetailDiscounts(LinearLayout discountsContainer, ProductDetails productDetails){
        if (productDetails != null) {
            discountsContainer.setVisibility((View.VISIBLE));
            for (DiscountDetails details : productDetails.getDiscountDetails()) {
                LinearLayout row = new LinearLayout(context);
                row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.red_price_detail_layout_discount_height));
                // The type string stored as the tag is what showDetailDialog later reads to pick
                // its message.
                row.setTag(details.getType());
                //Set TextViews
                TextView discountBadge = new TextView(context);
                TextView discountBadgeName = new TextView(context);
                TextView infoIcon = new TextView(context);
                //Style discount badge
                discountBadge.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_width));
                discountBadge.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_height));
                // The badge shows the discount value when no badge text is given.
                discountBadge.setText(details.getDiscountBadge() != null ? details.getDiscountBadge() : details.getDiscount());
                discountBadge.setTextSize(TV_DISCOUNT_SIZE);
                discountBadge.setTextColor(productDetails.getRedPriceTextColor());
                discountBadge.setGravity(Gravity.CENTER);
                applyCampaignStyle(discountBadge, productDetails.getRedPriceBackgroundColor(), productDetails.getRedPriceBorderColor());
                //Style discount badge name
                discountBadgeName.setText(details.getMessage());
                discountBadgeName.setPadding(DISCOUNT_MESSAGE_LEFT_PADDING, 0, 0, 0);
                // Style icon for click
                infoIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_right, 0, 0, 0);
                infoIcon.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.red_price_detail_discount_icon_top_padding), 0, 0);
                //Add to row
                row.addView(discountBadge);
                row.addView(discountBadgeName);
                row.addView(infoIcon);
                // A click opens a dialog whose content comes from this row's tag.
                row.setOnClickListener(v -> {
                    showDetailDialog(row, details);
                });
                discountsContainer.addView(row);
            }
        }
    }

    /**
     * Chooses the text by the row tag: promo, campaign or total. Any other tag gives a dialog with
     * only the button. Outlet products get outlet wording, and the outlet campaign text includes
     * the first campaign's voucher text only when a campaign is active. The total message also
     * gets a title that includes this entry's discount.
     */
    public void showDetailDialog(LinearLayout row, DiscountDetails detail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String goTo = row.getTag().toString();
        String promoMessage = product.isOutletProduct() ? context.getResources().getString(R.string.product_details_outlet_promo_popup) :
                context.getResources().getString(R.string.product_details_daily_promo_popup);
        String campaignMessage = product.isOutletProduct() && product.hasActiveCampaigns() ?
                context.getResources().getString(R.string.product_details_outlet_campaign_popup, product.getCampaigns().get(0).getVoucherText()) :
                context.getResources().getString(R.string.product_details_campaign_promo_popup);
        String totalMessage = product.isOutletProduct() ? context.getResources().getString(R.string.product_details_outlet_total_discount_description) :
                context.getResources().getString(R.string.product_details_total_discount_description_popup);
        if (goTo.equals(PROMO)) {
            TextView mess = new TextView(context);
            styleDetailPopupTextView(mess, promoMessage);
            builder.setView(mess);
        } else if (goTo.equals(CAMPAIGN)) {
            TextView mess = new TextView(context);
            styleDetailPopupTextView(mess, campaignMessage);
            builder.setView(mess);
        } else if (goTo.equals(TOTAL)) {
            builder.setTitle(context.getString(R.string.product_details_total_discount_popup, detail.getDiscount()));
            TextView mess = new TextView(context);
            styleDetailPopupTextView(mess, totalMessage);
            builder.setView(mess);
        }

        builder.setPositiveButton(context.getString(R.string.general_error_button), (di, which) -> di.dismiss());
        // Kept in the field so detailUrlClickListener can dismiss it when a link is followed.
        popUpDialog = builder.create();

        popUpDialog.show();
    }

    /**
     * Renders the message as HTML and sends its link clicks through detailUrlClickListener.
     * Padding is on the top and sides only.
     */
    private void styleDetailPopupTextView(TextView tv, String message) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.red_price_detail_popup_side);
        tv.setText(Html.fromHtml(message));
        tv.setTypeface(FontUtils.getTypefaceCeraPro(context));
        tv.setPadding(padding, padding, padding, 0);
        tv.setTextSize(TV_TEXT_SIZE);
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        BetterLinkMovementMethod.linkifyHtml(tv).setOnLinkClickListener(detailUrlClickListener);
    }

}
