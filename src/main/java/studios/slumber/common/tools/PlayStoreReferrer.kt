/*
 * Holds each app constant's Play Store referrer name as its string value.
 */
package studios.slumber.common.tools

enum class PlayStoreReferrer(val value: String) {
    SLUMBER("slumber"),
    DSS("DeepSleepSounds"),
    BTF("BedtimeFan");
}
