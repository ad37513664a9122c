/*
 * Carries one plan's display text, with optional savings fraction and best-value flag.
 */
package app.upgrade

data class ProductItem(val description: String,
                       val price: String,
                       val priceFooter: String? = null,
                       val savePercent: Float? = null,
                       val isBestValue: Boolean = false)
