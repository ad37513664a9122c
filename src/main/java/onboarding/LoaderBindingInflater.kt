/*
 * Exposes the loader binding's inflate function as a plain value taking a LayoutInflater.
 */
package onboarding

import android.view.LayoutInflater
import app.ui.binding.FragmentOnboardingLoaderBinding

internal typealias LoaderBindingInflater = (LayoutInflater) -> FragmentOnboardingLoaderBinding

internal val loaderBindingInflater: LoaderBindingInflater = FragmentOnboardingLoaderBinding::inflate
