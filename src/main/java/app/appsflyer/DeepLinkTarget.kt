package app.appsflyer

/** What a deep link asks for; AppsFlyerHelper keeps the last one as pendingTarget. */
sealed class DeepLinkTarget

/** tab/<name>: the bottom-navigation item to select. */
data class TabDeepLink(val resourceId: Int) : DeepLinkTarget()

/** play/<id>: the sound to play once the player service is connected. */
data class ContentDeepLink(val id: Long) : DeepLinkTarget()

/** discount/premium/<sku>: the promotional offer. */
data class OfferDeepLink(val sku: String) : DeepLinkTarget()
