/*
 * Supplies, by type code, the hosting activity's ViewModelStore (0), creation extras (1) or
 * default factory (any other value), so view models are activity-scoped.
 */
package app.settings

import com.renrivel.whitenoise.views.settings.SettingsLicensesFragment

class LicensesFragmentViewModelLambda(
    val owner: SettingsLicensesFragment,
    val type: Int
) : Function0<Any> {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached when this runs.
     */
    override fun invoke(): Any {
        when (type) {
            0 -> return owner.requireActivity().viewModelStore
            1 -> return owner.requireActivity().defaultViewModelCreationExtras
            else -> return owner.requireActivity().defaultViewModelProviderFactory
        }
    }
}
