/*
 * LargeScreenConfig subclass that adds no state or behavior of its own.
 */
package app.ui;

import studios.slumber.common.view.LargeScreenConfig;

public final class EmptyResult extends LargeScreenConfig {
}
