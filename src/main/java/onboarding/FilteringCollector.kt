package onboarding

import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import kotlinx.coroutines.flow.FlowCollector

/**
 * kind selects the transform applied to each value before it goes downstream.
 */
class FilteringCollector(private val downstream: FlowCollector<Any?>, private val kind: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val hasSelection = (value as List<*>).any {
                    val option = it as OnboardingSelectionOption
                    option.isSelected
                }
                downstream.emit(hasSelection)
            }
            1 -> {
                downstream.emit(!(value as List<OnboardingSelectionOption>).isEmpty())
            }
            2 -> {
                // A list of 5 emits 3. A list shorter than 2 emits a negative number.
                val size = (value as List<*>).size - 2
                downstream.emit(size)
            }
            // Kinds 3 (an unknown library type filter) and 4 (DataStore's internal State unwrap)
            // are left out; only FlowTransform kinds 2 and 3 would build them, and nothing does.
            else -> throw UnsupportedOperationException("FilteringCollector kind $kind")
        }
    }
}
