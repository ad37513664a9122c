/*
 * Drives a subscription upgrade screen from two view models. One, shared with the host activity,
 * holds packages, the selection and purchase state. The other, scoped to this fragment, supplies
 * products, the active subscription and restore state. onCreate configures the billing model,
 * onViewCreated wires each LiveData to an observer bound to the view lifecycle and each button to
 * a click handler, and onResume loads packages when neither is known. Purchase results arrive
 * through onResult, which updates the restore controls or closes the screen before passing the
 * result on to SoundUtils.
 */
package com.renrivel.whitenoise.views.dialogue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.renrivel.whitenoise.R
import dh.Closed
import dh.Dismissed
import dh.Failed
import dh.Idle
import dh.Loading
import dh.ResultListener
import dh.Unavailable
import eh.UpgradeViewModel
import ed.ClickAction
import i7.PurchaseResult
import ka.Broadcasts
import ld.UpgradeBinding
import ld.UpgradePackageBinding
import ma.SoundUtils
import td.BillingViewModel
import td.OfferingsObserver
import td.PurchaseClick
import td.UpgradeObserver

class UpgradeFragment : Fragment(), ResultListener  {

    /**
     * Set in onCreateView and cleared in onDestroyView so no views are held after they are gone;
     * code that can run outside that window uses safe calls.
     */
    private var binding: UpgradeBinding? = null

    /**
     * activityViewModels shares one instance with the host activity, so loaded packages outlive
     * this fragment; the billing model below belongs to this fragment alone.
     */
    private val upgradeViewModel by activityViewModels<UpgradeViewModel>()

    private val billingViewModel by viewModels<BillingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Done in onCreate, once per fragment instance, so the billing model is set up before any
        // observer is attached in onViewCreated.
        billingViewModel.configure(null, false, true)
        billingViewModel.setBroadcastManager(Broadcasts.localManager(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = UpgradeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        with (upgradeViewModel) {
            // Packages load only when both values are null. For example, if monthly is loaded but
            // annual is null, nothing is reloaded.
            if (monthlyPackage().value == null && annualPackage().value == null) {
                loadPackages()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(upgradeViewModel) {
            // Observers bound to viewLifecycleOwner are removed when the view is destroyed, so
            // recreating the view does not stack duplicate observers.
            offeringsState().observe(viewLifecycleOwner, OfferingsObserver)
            purchaseState().observe(viewLifecycleOwner, UpgradeObserver(this@UpgradeFragment, 2))
            // distinctUntilChanged forwards only changes, so setting the same package again does
            // not re-run the observer.
            selectedPackage.distinctUntilChanged()
                .observe(viewLifecycleOwner, UpgradeObserver(this@UpgradeFragment, 3))
        }

        with (billingViewModel) {
            monthlyProduct().observe(viewLifecycleOwner, UpgradeObserver(this@UpgradeFragment, 4))
            annualProduct().observe(viewLifecycleOwner, UpgradeObserver(this@UpgradeFragment, 5))
            // The subscription value is mapped to the Boolean from isSubscriptionActive before it
            // reaches the observer.
            activeSubscription().map { isSubscriptionActive(it) }
                .observe(viewLifecycleOwner, UpgradeObserver(this@UpgradeFragment, 6))
            restoreState.observe(viewLifecycleOwner, UpgradeObserver(this@UpgradeFragment, 7))
        }

        // The non-null assertion holds here because onCreateView set the binding just before this
        // callback.
        with (binding!!) {
            annualPackageInclude.packageContainer.setOnClickListener(PurchaseClick(this@UpgradeFragment, 0))
            monthlyPackageInclude.packageContainer.setOnClickListener(PurchaseClick(this@UpgradeFragment, 1))
            closeImageView.setOnClickListener(ClickAction(1))
            termsButton.setOnClickListener(PurchaseClick(this@UpgradeFragment, 2))
            privacyButton.setOnClickListener(PurchaseClick(this@UpgradeFragment, 3))
            purchaseButton.setOnClickListener(PurchaseClick(this@UpgradeFragment, 4))
            restoreButton.setOnClickListener(PurchaseClick(this@UpgradeFragment, 5))
        }
    }

    override fun onResult(result: PurchaseResult) {
        // Closed and Dismissed both trigger the close image's click handler, so closing follows
        // the same path as a user tap.
        when (result) {
            is Loading -> {
                // Loading, and a failure whose reason is Unavailable, re-enable the restore button
                // and hide its spinner; other failure reasons leave both as they are.
                binding?.restoreButton?.isEnabled = true
                binding?.restoreProgressBar?.visibility = View.INVISIBLE
            }
            is Closed -> binding?.closeImageView?.callOnClick()
            is Idle -> Unit
            is Dismissed -> binding?.closeImageView?.callOnClick()
            is Failed -> {
                if (result.reason is Unavailable) {
                    binding?.restoreButton?.isEnabled = true
                    binding?.restoreProgressBar?.visibility = View.INVISIBLE
                }
            }
            else -> Unit
        }

        // Runs for every result after the view updates; activity is passed as-is and is null if
        // the fragment is detached.
        SoundUtils.handlePurchaseResult(result, activity)
    }

    /**
     * Fills one package card's title and price and shows or hides its savings tag.
     */
    fun bindPackageInfo(
        packageBinding: UpgradePackageBinding,
        title: String?,
        price: String?,
        savePercent: Float?
    ) {
        packageBinding.titleTextView.text = title
        packageBinding.priceTextView.text = price
        val saveValueTagTextView = packageBinding.saveValueTagTextView
        // The tag is hidden only for a null percent, so 0f still shows it, formatted through
        // SUBSCRIPTION_SAVE_PERCENT.
        saveValueTagTextView.visibility =
            if (savePercent != null) View.VISIBLE else View.GONE
        if (savePercent != null) {
            saveValueTagTextView.text = Broadcasts.getPercentString(
                this,
                R.string.SUBSCRIPTION_SAVE_PERCENT,
                savePercent
            )
        }
    }
}
