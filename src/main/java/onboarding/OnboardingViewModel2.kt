/*
 * Holds the loader's progress count and ready flag as LiveData that DeferredActionLambda posts to
 * and OnboardingFragment2 observes.
 */
package onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class OnboardingViewModel2(val app: Application) : AndroidViewModel(app) {
    /**
     * Forced at construction by progressValue, so both give the same instance.
     */
    val progress = lazy { MutableLiveData<Int>() }
    val progressValue: MutableLiveData<Int> = progress.value
    val ready = lazy { MutableLiveData<Boolean>() }
    val readyValue: MutableLiveData<Boolean> = ready.value
}
