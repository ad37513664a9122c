/*
 * Lists the allowed answer option ids for several onboarding questions. Each data object is a
 * singleton that holds a fixed, ordered list of strings, and @Parcelize generates its Parcel code
 * so it can travel in bundles.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Each subclass passes its own list to optionIds. The list keeps the order in which the ids are
 * written.
 */
sealed class OnboardingOptionIDList(val optionIds: List<String>) : Parcelable {
    /**
     * As a data object, each singleton's toString returns its own name, for example "BabyAge".
     */
    @Parcelize
    data object OnboardingBabyFallAsleepOptionIDs : OnboardingOptionIDList(listOf("immediately", "m5", "m10", "m15", "moreThan15"))
    @Parcelize
    data object BabyAge : OnboardingOptionIDList(listOf("newborn", "m1_6", "m6_12", "y1_2", "toddler"))
    @Parcelize
    data object Age : OnboardingOptionIDList(listOf("a13_17", "a18_24", "a25_34", "a35_44", "a45_54", "a55_"))
    @Parcelize
    data object PetAge : OnboardingOptionIDList(listOf("y0-1", "y1-3", "y3-7", "7+Years", "notSure"))
    @Parcelize
    data object HowLongToListen : OnboardingOptionIDList(listOf("lessThan1", "h1", "h2", "h3_7", "h8_10", "h11_"))
    @Parcelize
    data object SleepDuration : OnboardingOptionIDList(listOf("lessThan4", "h4_5", "h6_7", "h8_9", "h9_"))
    @Parcelize
    data object Frequency : OnboardingOptionIDList(listOf("never", "sometimes", "always"))
    @Parcelize
    data object AnxietyFrequency : OnboardingOptionIDList(listOf("occasionally", "frequently", "almostAlways"))
    @Parcelize
    data object RelaxDuration : OnboardingOptionIDList(listOf("m5_14", "m15_30", "m31_60", "moreThanAnHour", "itVaries"))
    @Parcelize
    data object FocusDuration : OnboardingOptionIDList(listOf("m0-30", "m30-60", "h1-2", "2+Hours"))
    @Parcelize
    data object PetAnxietySensitivity:
        OnboardingOptionIDList(listOf("notSensitive", "slightlySensitive", "moderatelySensitive", "verySensitive"))
    @Parcelize
    data object TinnitusWhichEar: OnboardingOptionIDList(listOf("leftEar", "rightEar", "bothEars"))
    @Parcelize
    data object TinnitusIntensity : OnboardingOptionIDList(listOf("mild","moderate","severe","variesGreatlyDayToDay"))
    }
