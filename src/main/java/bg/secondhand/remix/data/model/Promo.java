/*
 * Describes one promotional banner read from JSON: an id, text, an image, background and text
 * colours, optional button text and padding, and a PromoFilter of categories, brands and sort. The
 * colour getters add a leading hash to the stored values.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.SerializedName;

public class Promo {
    private int id;
    private String text;

    private String image;

    private PromoFilter filter;

    @SerializedName("background_color")
    private String backgroundColor;

    @SerializedName("text_color")
    private String textColor;

    @SerializedName("button_text")
    private String buttonText = null;

    @SerializedName("button_padding")
    private int buttonPadding = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public PromoFilter getFilter() {
        return filter;
    }

    public void setFilter(PromoFilter filter) {
        this.filter = filter;
    }

    public String getBackgroundColor() {
        // Colours are stored without the leading hash and returned with it, so FF0000 becomes
        // #FF0000. A missing colour stays null instead of turning into the string "#null".
        return backgroundColor == null? null: "#" + backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        // Adds the same hash prefix as getBackgroundColor, with the same null handling.
        return textColor == null? null: "#" + textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getButtonPadding() {
        return buttonPadding;
    }

    public void setButtonPadding(int buttonPadding) {
        this.buttonPadding = buttonPadding;
    }
}
