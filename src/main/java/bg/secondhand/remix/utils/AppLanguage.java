package bg.secondhand.remix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the stored market language and country (PreferenceUtils) as the locale of a context's
 * resources, and of the application's, so strings loaded afterwards come in that language.
 */
public class AppLanguage {

    /**
     * Also sets the JVM default locale. Views already inflated keep their text; callers run this
     * before setContentView or reload what they show.
     */
    public static void changeAppLanguage(Context context) {
        Locale locale = new Locale(PreferenceUtils.get().getAppLanguageCode(),
                PreferenceUtils.get().getAppCountryCode());
        Locale.setDefault(locale);

        applyLocale(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            applyLocale(appContext.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
