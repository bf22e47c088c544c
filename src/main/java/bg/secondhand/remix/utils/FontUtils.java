package bg.secondhand.remix.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two fonts, loaded once from assets and cached: the text font and the icon font whose
 * glyphs the fa_icon_* strings name.
 */
public class FontUtils {

    private static final String CERA_PRO_PATH = "fonts/CeraPro-Regular.ttf";
    private static final String AWESOME_PATH = "fonts/fontawesome-webfont.ttf";

    private static Typeface typefaceCeraPro;
    private static Typeface typefaceAwesome;

    public static synchronized Typeface getTypefaceCeraPro(Context context) {
        if (typefaceCeraPro == null) {
            typefaceCeraPro = Typeface.createFromAsset(context.getApplicationContext().getAssets(), CERA_PRO_PATH);
        }
        return typefaceCeraPro;
    }

    public static synchronized Typeface getTypefaceAwesome(Context context) {
        if (typefaceAwesome == null) {
            typefaceAwesome = Typeface.createFromAsset(context.getApplicationContext().getAssets(), AWESOME_PATH);
        }
        return typefaceAwesome;
    }
}
