package onboarding

import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import j1.j1_2
import j1.k1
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
            3 -> {
                // Values of any other type are dropped and not emitted.
                if (value is z5.b_2) {
                    downstream.emit(value)
                }
            }
            else -> {
                val result = value as j1_2
                // Only a j1.c_2 result reaches downstream. Every other result type ends collection
                // with an exception.
                val value: Any? = when (result) {
                    is j1.b1_2 -> {
                        throw result.b
                    }
                    is j1.c_2 -> {
                        result.b
                    }
                    is j1.p0_2, is k1 -> {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                downstream.emit(value)
            }
        }
    }
}
