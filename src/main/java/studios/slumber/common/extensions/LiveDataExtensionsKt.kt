/*
 * Wraps LiveData observation helpers: one skips null values, one detaches after the first
 * emission, one routes several sources into a single mediator callback, and one re-emits a value
 * equal to the current one.
 */
package studios.slumber.common.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(
        owner,
        Observer { entity ->
            entity?.let {
                observer.invoke(it)
            }
        }
    )
}

fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    val wrapper = object : Observer<T> {
        override fun onChanged(data: T) {
            observer.invoke(data)

            // Removal runs after the first delivered value, null included, so later emissions
            // never reach the callback.
            removeObserver(this)
        }
    }

    observe(owner, wrapper)
}

fun <T> MediatorLiveData<T>.addSources(vararg sources: LiveData<*>, observer: () -> Unit) {
    sources.forEach { addSource(it) { observer.invoke() } }
}

/**
 * Forcefully updates any [LiveData] (even if the value is equal
 * to current or cached).
 *
 * @param value
 */
fun <T> MutableLiveData<T>.forceUpdate(value: T) {
    if (this.value == value) {
        // Observers briefly receive null here, which nonNullObserve filters out, before the equal
        // value is set again.
        this.value = null
    }

    this.value = value
}
