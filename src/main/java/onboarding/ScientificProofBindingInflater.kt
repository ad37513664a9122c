/*
 * Makes the scientific-proof binding's inflate a singleton LayoutInflater-to-binding function
 * through interface delegation.
 */
package onboarding

import android.view.LayoutInflater
import databinding.FragmentOnboardingScientificProofBinding

object ScientificProofBindingInflater :
    Function1<LayoutInflater, FragmentOnboardingScientificProofBinding> by FragmentOnboardingScientificProofBinding::inflate
