/*
 * Gives 60 dp for kind 0, else 8 dp, converted to whole pixels using the owner's resources.
 */
package onboarding

import studios.slumber.common.extensions.fromDpToPx

class PressMentionsLazyInitializer(private val owner: PressMentionsFragment, private val kind: Int) : () -> Int {
  override fun invoke(): Int = when (kind) {
    0 -> 60f.fromDpToPx(owner.resources).toInt()
    else -> 8f.fromDpToPx(owner.resources).toInt()
  }
}
