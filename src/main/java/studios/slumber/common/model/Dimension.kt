/*
 * A width and height pair, as in ArtworkConfig's default artwork size.
 */
package studios.slumber.common.model

data class Dimension(val width: Int, val height: Int)
