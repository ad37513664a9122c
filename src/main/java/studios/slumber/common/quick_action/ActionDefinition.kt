/*
 * Immutable description of one launcher shortcut: its key, labels, optional icon and launch
 * intent.
 */
package studios.slumber.common.quick_action

import android.content.Intent
import androidx.core.graphics.drawable.IconCompat

data class ActionDefinition
(
    val id: String,
    val title: String,
    val subtitle: String?,
    val icon: IconCompat?,
    val intent: Intent
)
