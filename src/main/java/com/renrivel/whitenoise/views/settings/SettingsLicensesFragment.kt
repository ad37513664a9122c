package com.renrivel.whitenoise.views.settings

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import app.ui.binding.LicenseOptionsBinding
import com.renrivel.whitenoise.R
import app.core3.AccountViewModel
import app.settings.LicenseOptionsInflater
import app.settings.SettingsLicensesClickListener
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.isPortraitOnly

/**
 * Shows a screen with a sound licenses option, a software licenses option and a back arrow, each
 * using its own click selector from 0 to 2. The content is placed like the settings list. The
 * screen also sets settingsOpened on the AccountViewModel shared through the activity.
 */
class SettingsLicensesFragment : BindingFragment<LicenseOptionsBinding>(LicenseOptionsInflater) {

    val licensesViewModel by activityViewModels<AccountViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.soundsOptionTextView.setOnClickListener(SettingsLicensesClickListener(this, 0))
        requireBinding.softwareOptionTextView.setOnClickListener(SettingsLicensesClickListener(this, 1))
        requireBinding.backImageView.setOnClickListener(SettingsLicensesClickListener(this, 2))

        requireBinding.contentLayout.apply {
            // Keep the content between the guidelines unless the layout is portrait-only.
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                // The qualified receiver picks the fragment's resources, because inside these
                // apply blocks a bare resources would resolve to the view's.
                if (!this@SettingsLicensesFragment.resources.isPortraitOnly()) {
                    startToStart = R.id.startGuideline
                    endToEnd = R.id.endGuideline
                } else {
                    // 0 is PARENT_ID, so the content is pinned to the parent's edges.
                    startToStart = 0
                    endToEnd = 0
                }

                layoutParams = this
            }
        }

        // When hosted in the same activity, this is the same AccountViewModel instance that
        // SettingsFragment marks.
        licensesViewModel.settingsOpened = true
    }
}
