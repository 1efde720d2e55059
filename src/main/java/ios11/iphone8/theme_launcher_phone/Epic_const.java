/*
 * Holds the ad unit ID strings and the flag that ButtonThemeMainActivity checks before building
 * its banner.
 */
package ios11.iphone8.theme_launcher_phone;

public class Epic_const {

	public static String INTRESTITIAL_AD_PUB_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String BANNER_AD_PUB_ID = "YOUR_BANNER_AD_UNIT_ID";

	public static boolean isActive_adMob = true;

}
