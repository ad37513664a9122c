package studios.slumber.common.view

/**
 * How a config dialog is sized on a large screen (subclasses: app.ui CodeResult, EmptyResult,
 * CodeFailure).
 */
abstract class LargeScreenConfig
