/*
 * Decides country-dependent navigation by checking the stored app country code, which falls back
 * to the configured default, against two fixed upper-case lists.
 */
package bg.secondhand.remix.utils;

import bg.secondhand.remix.navigation.NavigationMenu;

import java.util.Arrays;
import java.util.List;

public class NavigationUtils {

    private static final List<String> donationCountryCodes = Arrays.asList("BG", "RO", "AT", "DE", "PL");
	private static final List<String> orderRemixBagText = Arrays.asList("DE", "PL", "AT");

    public static boolean skipDonationMenu(NavigationMenu menu) {
        // True only for the two donation entries, and only when the country is outside the
        // donation list, e.g. "FR" hides them while "BG" keeps them.
        return (menu == NavigationMenu.MY_DONATIONS || menu == NavigationMenu.DONATE) && skipDonationByCountry();
    }

    public static boolean skipDonationByCountry(){
       return !donationCountryCodes.contains(PreferenceUtils.get().getAppCountryCode());
    }

	public static boolean isSelectedRemixBag(){ return orderRemixBagText.contains(PreferenceUtils.get().getAppCountryCode()); }
}
