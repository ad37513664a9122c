package onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import providers.LiveDataFactory

class OnboardingViewModel3(
    application: Application
) : AndroidViewModel(application) {

    var initialized = false

    val stateFlow = MutableStateFlow<Any?>(null)

    val eventsLiveData: LiveData<*>

    val stateLiveData: LiveData<Any?>

    val billingLazy: Lazy<LiveData<Any?>>

    val offeringLiveData: LiveData<Any?>

    val offeringState: LiveData<*>

    init {
        // combined is built once and feeds both eventsLiveData and offeringState, the latter
        // through FlowTransform kind 0.
        val combined = combine(stateFlow, OnboardingGlobals.sharedState, StateCombiner(3, null, 0))
        val mapped = FlowTransform(combined, 0)
        eventsLiveData = fn.m0.e(combined).asLiveData()
        stateLiveData = stateFlow.asLiveData()
        billingLazy = lazy(LiveDataFactory(7))
        // Reading billingLazy.value here forces the lazy during init, so the factory runs when the
        // view model is created.
        offeringLiveData = billingLazy.value.distinctUntilChanged()
        offeringState = combine(mapped, stateFlow, ResultCombiner(3, null, 0)).asLiveData()
    }
}
