package studios.slumber.common.insets

import androidx.core.graphics.Insets

/**
 * withSnackBar is screen with the snackbar's vertical space added to its bottom.
 */
data class ApplicationInsets(
    val screen: Insets,
    val withSnackBar: Insets,
    // Keeps all the insets (has the un-modified original insets)
    val raw: Insets
)
