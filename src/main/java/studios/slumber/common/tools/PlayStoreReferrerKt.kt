/*
 * Appends "Rate" to a referrer value, so slumber becomes slumberRate.
 */
@file:JvmName("PlayStoreReferrerKt")

package studios.slumber.common.tools

fun PlayStoreReferrer.valueWithReviewSuffix(): String {
    return "${value}Rate"
}
