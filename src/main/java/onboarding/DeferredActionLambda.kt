package onboarding

import android.util.Log
import app.AppServices
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import navigation.NavigateTabRunnable
import studios.slumber.common.Logger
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
            1 -> {
                val activity = target as MainActivity

                try {
                    // This waits at most 5 seconds. A timeout throws TimeoutCancellationException,
                    // which the catch below handles.
                    withTimeout(5000L, androidx.lifecycle.c_2(activity, null, 4))
                    activity.runOnUiThread(NavigateTabRunnable(activity, progress, 2))
                } catch (e: Exception) {
                    Logger.logError(
                        Exception("Failed to execute tab navigation from deep link!"),
                        activity
                    )
                    Log.e("AppsFlyerHelper", "onNavigateTab:exception:" + e.message)
                    // The pending tab is cleared so it does not stay set after a failure.
                    AppServices.from(activity).deepLinkState().pendingTab = null
                }
            }
            else -> {
                // The wait grows linearly with progress: 0 runs immediately, 1 waits 5 s, and 2
                // waits 10 s. The next attempt gets progress + 1.
                delay(progress * 5000L)
                (target as PurchaseViewModel).reloadOffersIfNecessary(progress + 1)
            }
        }
    }
}
