/*
 * Holds each app constant's Play Store application id as its string value.
 */
package studios.slumber.common.tools

enum class PlayStoreApplicationId(val value: String) {
    SLUMBER("fm.slumber.sleep.meditation.stories"),
    DSS("com.renrivel.whitenoise"),
    BTF("com.ellisapps.bedtimefan");
}
