/*
 * Holds window insets in three state flows and merges them into a single ApplicationInsets
 * LiveData that is recomputed whenever any flow changes. Callers push system insets through either
 * updateScreenAndRawInsets overload and the snackbar height through updateSnackbarVerticalSpace.
 * Every flow starts with a value, so the LiveData can emit all-zero insets before any update
 * arrives.
 */
package studios.slumber.common.insets

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import androidx.core.graphics.Insets

class ApplicationInsetsViewModel(
    application: Application
) : AndroidViewModel(application) {
    private val screenInsets: MutableStateFlow<Insets> = MutableStateFlow(Insets.NONE)
    private val rawInsets: MutableStateFlow<Insets> = MutableStateFlow(Insets.NONE)
    private val snackbarVerticalSpace: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * withSnackBar adds the snackbar height to the screen bottom inset only; for example, screen
     * bottom 48 and snack 56 give a bottom of 104.
     */
    val insets: LiveData<ApplicationInsets> = combine(
        screenInsets,
        snackbarVerticalSpace,
        rawInsets
    ) { screen, snack, raw ->
        ApplicationInsets(
            screen = screen,
            withSnackBar = Insets.of(
                /* left   = */ screen.left,
                /* top    = */ screen.top,
                /* right  = */ screen.right,
                /* bottom = */ screen.bottom + snack
            ),
            raw = raw
        )
    }.asLiveData()

    fun updateScreenAndRawInsets(insets: Insets) {
        screenInsets.update { insets }
        rawInsets.update { insets }
    }

    fun updateSnackbarVerticalSpace(verticalSpace: Int) {
        snackbarVerticalSpace.update { verticalSpace }
    }

    /**
     * When expandedLandscape is false, the screen bottom inset is dropped but raw keeps it; for
     * example, (0,24,0,48) gives screen (0,24,0,0) and raw (0,24,0,48).
     */
    fun updateScreenAndRawInsets(insets: Insets, expandedLandscape: Boolean) {
        if (!expandedLandscape) {
            screenInsets.update {
                Insets.of(
                    /* left   = */ insets.left,
                    /* top    = */ insets.top,
                    /* right  = */ insets.right,
                    /* bottom = */ 0
                )
            }
        } else {
            screenInsets.update { insets }
        }

        rawInsets.update { insets }
    }
}
