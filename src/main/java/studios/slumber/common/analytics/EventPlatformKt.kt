/*
 * Holds shared platform lists; each holds one Firebase entry with no name override.
 */
@file:JvmName("EventPlatformKt")

package studios.slumber.common.analytics

val ALL_PLATFORMS: List<EventPlatform.Firebase> = listOf(EventPlatform.Firebase())

val DEFAULT_PLATFORMS: List<EventPlatform.Firebase> = listOf(EventPlatform.Firebase())
