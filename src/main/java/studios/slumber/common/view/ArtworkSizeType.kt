/*
 * Lists the three kinds of sizing that an optimized remote artwork request can carry.
 */
package studios.slumber.common.view

enum class ArtworkSizeType {
    VIEW,
    SCREEN,
    FIXED_SIZE
}
