/*
 * Holds one image's URL for each screen density, filled by Gson from the keys "1x" to "4x" and
 * parcelled through ImageUrlInfo$$Parcelable. Campaign.getImageUrl chooses among these URLs by the
 * device's densityDpi.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ImageUrlInfo {

    /**
     * The keys are Android scale factors over the 160 dpi baseline. 1x is mdpi at 160, 1.5x is
     * hdpi at 240, 2x is xhdpi at 320, 3x is xxhdpi at 480, and 4x is xxxhdpi at 640.
     */
    @SerializedName("1x")
    String mdpiImageUrl;

    @SerializedName("1.5x")
    String hdpiImageUrl;

    @SerializedName("2x")
    String xhdpiImageUrl;

    @SerializedName("3x")
    String xxhdpiImageUrl;

    @SerializedName("4x")
    String xxxhdpiImageUrl;

    public String getMdpiImageUrl() {
        
        return mdpiImageUrl;
    }

    public void setMdpiImageUrl(String mdpiImageUrl) {
        
        this.mdpiImageUrl = mdpiImageUrl;
    }

    public String getHdpiImageUrl() {
        
        return hdpiImageUrl;
    }

    public void setHdpiImageUrl(String hdpiImageUrl) {
        
        this.hdpiImageUrl = hdpiImageUrl;
    }

    public String getXhdpiImageUrl() {
        
        return xhdpiImageUrl;
    }

    public void setXhdpiImageUrl(String xhdpiImageUrl) {
        
        this.xhdpiImageUrl = xhdpiImageUrl;
    }

    public String getXxhdpiImageUrl() {
        
        return xxhdpiImageUrl;
    }

    public void setXxhdpiImageUrl(String xxhdpiImageUrl) {
        
        this.xxhdpiImageUrl = xxhdpiImageUrl;
    }

    public String getXxxhdpiImageUrl() {
        
        return xxxhdpiImageUrl;
    }

    public void setXxxhdpiImageUrl(String xxxhdpiImageUrl) {
        
        this.xxxhdpiImageUrl = xxxhdpiImageUrl;
    }
}
