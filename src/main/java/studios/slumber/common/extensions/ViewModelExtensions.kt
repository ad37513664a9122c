/*
 * LiveData and SavedStateHandle writes that skip redundant updates.
 */
package studios.slumber.common.extensions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

internal fun <T : Any> MutableLiveData<T?>.postValueIfDifferent(value: T?) {
    // Compares against the current value, so a posted value still pending is not yet visible here.
    if (this.value != value) {
        postValue(value)
    }
}

internal fun <T : Any> MutableLiveData<T?>.setValueIfDifferent(value: T?) {
    if (this.value != value) {
        setValue(value)
    }
}

internal fun <T : Any> MutableLiveData<T?>.postValueIfNull(value: T?) {
    if (this.value == null) {
        postValue(value)
    }
}

fun <T> SavedStateHandle.update(key: String, value: T?) {
    // The key is written only when the stored value differs.
    if (get<T>(key) != value) {
        set(key, value)
    }
}
