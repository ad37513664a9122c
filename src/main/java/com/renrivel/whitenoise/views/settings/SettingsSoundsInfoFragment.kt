package com.renrivel.whitenoise.views.settings

import android.os.Bundle
import android.view.View
import app.settings.SoundsInfoInflater
import app.ui.binding.SoundsInfoBinding
import studios.slumber.common.binding.BindingFragment

/**
 * The sounds-info screen reached from the licences screen: static text about the sounds, and a
 * back button that pops it.
 */
class SettingsSoundsInfoFragment : BindingFragment<SoundsInfoBinding>(SoundsInfoInflater) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.backImageView.setOnClickListener { parentFragmentManager.popBackStack() }
    }
}
