/*
 * Reads the portrait_only boolean resource and the current configuration to decide orientation and
 * layout. Also looks up plural strings with a fallback.
 */
package studios.slumber.common.extensions

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

import com.renrivel.whitenoise.R

fun Resources.getOrientation(): Int {
    return if(isPortraitOnly()) { ActivityInfo.SCREEN_ORIENTATION_PORTRAIT } else { ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
}

fun Resources.isTabletUI(): Boolean {
    // Returns true only when the device is not portrait-only and is not in portrait right now.
    return !this.isPortraitOnly() && this.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
}

fun Resources.isPortraitOnly(): Boolean {
    return this.getBoolean(R.bool.portrait_only)
}

fun Resources.getPluralString(@PluralsRes id:Int, quantity:Int, @StringRes singleValueRes: Int? = null, @StringRes pluralValueRes: Int? = null) : String {
    return try {
        getQuantityString(id, quantity)
    } catch (e: Resources.NotFoundException) {
        // This runs only when the plurals id can't be found. Quantity 1 picks singleValueRes, and
        // any other quantity, including 0, picks pluralValueRes. If the chosen resource is null,
        // the result is an empty string.
        val pluralValue = if(quantity == 1) singleValueRes else pluralValueRes

        if(pluralValue != null) {
            getString(pluralValue)
        } else {
            ""
        }
    }
}
