package onboarding

import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import studios.slumber.common.purchases.presentation.PurchaseViewModel

/**
 * kind is set by the constructor used. 0 runs the loader progress, 1 runs deep link tab
 * navigation, and 2 retries the offer reload.
 */
class DeferredActionLambda private constructor(
    private val kind: Int,
    private val progress: Int,
    private val target: Any?
) : suspend (CoroutineScope) -> Unit {

    constructor(progress: Int, model: PurchaseViewModel) : this(2, progress, model)

    constructor(viewModel: OnboardingViewModel2) : this(0, 0, viewModel)

    constructor(activity: MainActivity, progress: Int) : this(1, progress, activity)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val viewModel = target as OnboardingViewModel2
                val progressBackingField = viewModel.progress
                val resources = viewModel.app.resources
                val id = R.integer.transition_motion_duration_large
                val delayTime = resources.getInteger(id)
                delay(delayTime.toLong())

                // Counts the progress up to 100 before the loader is marked as ready
                var advance = progressBackingField.value.value ?: 1
                while (advance < 101) {
                    delay(30)
                    // postValue can be called off the main thread. Posts that arrive close
                    // together may coalesce, so observers can skip values.
                    progressBackingField.value.postValue(advance)
                    advance++
                }

                delay(30)
                val readyBackingField = viewModel.ready
                readyBackingField.value.postValue(true)
            }
            // Kind 1 (deep-link tab navigation: awaits an obfuscated lifecycle-runtime block, then
            // the app's deep-link state and tab runnable, which no file holds) is left out; nothing
            // builds it.
            1 -> Unit
            else -> {
                // The wait grows linearly with progress: 0 runs immediately, 1 waits 5 s, and 2
                // waits 10 s. The next attempt gets progress + 1.
                delay(progress * 5000L)
                (target as PurchaseViewModel).reloadOffersIfNecessary(progress + 1)
            }
        }
    }
}
