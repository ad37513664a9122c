/*
 * Names three roles an artwork can fill: main, thumbnail or fallback.
 */
package studios.slumber.common.view

enum class ArtworkSourceType {
    Main,
    Thumbnail,
    Fallback
}
