/*
 * Defines the onboarding questionnaire as data and builds the answers each question offers. It
 * holds a short head that picks goals, one step list per goal, and a tail with the loader and
 * paywall. The live sequence sits in stepsFlow and starts as the better-sleep sequence. When the
 * goal answer arrives, selectFlow stores the first chosen goal id in selectedFlow and swaps the
 * middle of stepsFlow for that goal's list. optionsForStep then builds the choices for the step on
 * screen and marks an option selected when its id is in the set passed in. The WhereToUse and
 * SoundsToListen choices also depend on selectedFlow, so selectFlow has to run before those steps
 * are built.
 */
package onboarding

import studios.slumber.common.onboarding.NextButtonType
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.onboarding.model.OnboardingOptionIDList
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepDefinition
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepId
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepLoader
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPaywall
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPressMentions
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepScientificProof
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepStart
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepUserReviews
import com.renrivel.whitenoise.views.onboarding.model.SelectionText
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A single object holds every list and both mutable fields, so every caller shares one onboarding
 * state. Each of the eight goal lists opens with a reviews step, puts its press-mentions step at
 * index 4 and ends with a scientific-proof step. Every selection step uses the continue button and
 * keeps singleSelectMode true. Each one pairs multiSelect = true with REQUIRE_OPTION_SELECTION and
 * multiSelect = false with NONE, so a new step should follow the same pairing to match the others.
 */
object OnboardingFlows {

    /**
     * OnboardingSelectionOptions is not touched until optionsForStep first reads
     * optionsLazy.value, and later reads return that same value. Several branches below take whole
     * lists or single entries from its otherOption, notSureOption and frequencyOptions calls.
     * Those calls always receive the same selectedOptions set that was passed to optionsForStep.
     */
    val optionsLazy = lazy { OnboardingSelectionOptions }

    /**
     * Drawable ids for the baby flow's press-mentions step, the only step list that uses this one.
     * It holds the same 27 drawables as pressLogos in a different order. Its first two entries
     * appear, swapped, as the tenth and eleventh entries of pressLogos, so the logos shown first
     * depend on the flow.
     */
    val pressLogosAll = listOf(
        R.drawable.romper,
        R.drawable.the_ringer,
        R.drawable.the_new_york_times,
        R.drawable.abc_news,
        R.drawable.mashable,
        R.drawable.popular_science,
        R.drawable.the_seattle_times,
        R.drawable.ps_popsugar,
        R.drawable.ndtv_world,
        R.drawable.wirecutter,
        R.drawable.medical_news_today,
        R.drawable.sleep_foundation,
        R.drawable.make_use_of,
        R.drawable.health_central,
        R.drawable.well_good,
        R.drawable.victoria_health,
        R.drawable.happiful,
        R.drawable.inspirationalfeed,
        R.drawable.geekflare,
        R.drawable.i_geeks_blog,
        R.drawable.financial_review,
        R.drawable.herald_tribune,
        R.drawable.bob_fm,
        R.drawable.concordia,
        R.drawable.slash_gear,
        R.drawable.woman_and_home,
        R.drawable.health,
    )

    /**
     * Used by the press-mentions step of every goal list except the baby one. The list order is
     * the order handed to each step as logosResList. Each entry is a generated R reference, so
     * removing a drawable breaks the build rather than failing while the app runs.
     */
    val pressLogos = listOf(
        R.drawable.the_new_york_times,
        R.drawable.abc_news,
        R.drawable.mashable,
        R.drawable.popular_science,
        R.drawable.the_seattle_times,
        R.drawable.ps_popsugar,
        R.drawable.ndtv_world,
        R.drawable.wirecutter,
        R.drawable.medical_news_today,
        R.drawable.the_ringer,
        R.drawable.romper,
        R.drawable.sleep_foundation,
        R.drawable.make_use_of,
        R.drawable.health_central,
        R.drawable.well_good,
        R.drawable.victoria_health,
        R.drawable.happiful,
        R.drawable.inspirationalfeed,
        R.drawable.geekflare,
        R.drawable.i_geeks_blog,
        R.drawable.financial_review,
        R.drawable.herald_tribune,
        R.drawable.bob_fm,
        R.drawable.concordia,
        R.drawable.slash_gear,
        R.drawable.woman_and_home,
        R.drawable.health,
    )

    // ---------- Tinnitus goal ----------
    val tinnitusSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_TINNITUS_MESSAGE,
            composableName = "ReliveTinnitusReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_headphone,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.TinnitusWhichEar,
            titleRes = R.string.ONBOARDING_TINNITUS_WHICH_EAR,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.TinnitusIntensity,
            titleRes = R.string.ONBOARDING_TITLE_AVERAGE_TINNITUS_INTENSITY,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.TinnitusAreasAffected,
            titleRes = R.string.ONBOARDING_TITLE_WHICH_AREAS_TINNITUS_AFFECTS_YOU,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "ReliveTinnitusPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.TinnitusFactors,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_FACTORS_WORSEN_YOUR_TINNITUS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SoundsToListen,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_SOUNDS_DO_YOU_LIKE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.Age,
            titleRes = R.string.SG_ONBOARDING_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_TINNITUS_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_TINNITUS_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_TINNITUS_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_TINNITUS,
            composableName = "RelieveTinnitusScientificProofScreen"
        ),
    )

    // ---------- Relax goal ----------
    val relaxSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_RELAX_MESSAGE,
            composableName = "RelaxReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_person_space,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.RelaxWhen,
            titleRes = R.string.ONBOARDING_TITLE_WHEN_DO_YOU_SEEK_RELAXATION,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.RelaxMethod,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_METHODS_TO_RELAX,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.RelaxDuration,
            titleRes = R.string.ONBOARDING_TITLE_HOW_MUCH_TIME_DEDICATED_TO_RELAXATION,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "RelaxPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SoundsToListen,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_SOUNDS_DO_YOU_LIKE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.Age,
            titleRes = R.string.SG_ONBOARDING_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_RELAX_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_RELAX_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_RELAX_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_RELAX,
            composableName = "RelaxScientificProofScreen"
        ),
    )

    // ---------- Anxiety goal ----------
    val anxietySteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_ANXIETY_MESSAGE,
            composableName = "AnxietyReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_person_space,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.AnxietyFrequency,
            titleRes = R.string.ONBOARDING_TITLE_HOW_OFTEN_DO_YOU_EXPERIENCE_ANXIETY,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.AnxietyTriggers,
            titleRes = R.string.ONBOARDING_TITLE_ANXIETY_TRIGGERS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.AnxietyWhen,
            titleRes = R.string.ONBOARDING_TITLE_WHEN_DO_YOU_FEEL_ANXIOUS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "AnxietyPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SoundsToListen,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_SOUNDS_DO_YOU_LIKE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.Age,
            titleRes = R.string.SG_ONBOARDING_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_ANXIETY_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_ANXIETY_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_ANXIETY_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_ANXIETY,
            composableName = "AnxietyScientificProofScreen"
        ),
    )

    // ---------- Focus goal ----------
    val focusSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_FOCUS_MESSAGE,
            composableName = "ImproveFocusReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_person_space,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.BoostFocus,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_TO_BOOST_YOUR_FOCUS_ON,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.FocusDuration,
            titleRes = R.string.ONBOARDING_TITLE_HOW_LONG_TO_STAY_FOCUSED,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.FocusDistraction,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_DISTRACTS_YOU,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "ImproveFocusPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SoundsToListen,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_SOUNDS_DO_YOU_LIKE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.Age,
            titleRes = R.string.SG_ONBOARDING_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_FOCUS_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_FOCUS_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_FOCUS_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_FOCUS,
            composableName = "ImproveFocusScientificProofScreen"
        ),
    )

    // ---------- Calming pet goal ----------
    val petSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_PET_MESSAGE,
            composableName = "CalmingPetReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_dog,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.PetSelection,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_PETS_DO_YOU_HAVE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.PetAnxietySensitivity,
            titleRes = R.string.ONBOARDING_HOW_SENSITIVE_IS_YOUR_PET_TO_NOISE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.CalmingPetAnxiety,
            titleRes = R.string.ONBOARDING_TITLE_HOW_DOES_YOUR_PET_SHOW_ANXIETY,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "CalmingPetPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SoundsToListen,
            titleRes = R.string.ONBOARDING_WHAT_SOUNDS_WOULD_YOU_PLAY_TO_YOUR_PET,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.PetAge,
            titleRes = R.string.ONBOARDING_TITLE_HOW_OLD_IS_YOUR_PET,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_PET_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_PET_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_PET_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_PET,
            composableName = "CalmingPetScientificProofScreen"
        ),
    )

    // ---------- Mask noises goal ----------
    val maskNoisesSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_MASK_NOISES_MESSAGE,
            composableName = "MaskNoisesReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_headphone,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.NoisesToBlock,
            titleRes = R.string.SG_ONBOARDING_TITLE_WHICH_NOISES_TO_BLOCK,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.HowLongToListen,
            titleRes = R.string.SG_ONBOARDING_TITLE_HOW_LONG_TO_LISTEN,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SoundsToListen,
            titleRes = R.string.ONBOARDING_TITLE_WHAT_SOUNDS_DO_YOU_LIKE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "MaskNoisesReviewsPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.Age,
            titleRes = R.string.SG_ONBOARDING_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_MASK_NOISES_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_MASK_NOISES_MESSASGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_MASK_NOISES_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_MASK_NOISES,
            composableName = "MaskNoisesScientificProofScreen"
        ),
    )

    // ---------- Baby goal ----------
    val babySteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_BABY_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_BABY_MESSAGE,
            composableName = "HelpBabyReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_baby,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.BabyAge,
            titleRes = R.string.SG_ONBOARDING_BABY_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.BabyFallBackAsleep,
            titleRes = R.string.ONBOARDING_BABY_FALLBACK_ASLEEP_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.BabySleepInterruptions,
            titleRes = R.string.SG_ONBOARDING_BABY_EXTERNAL_NOISES_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogosAll,
            composableName = "HelpBabyPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.BabyFallAsleep,
            titleRes = R.string.SG_ONBOARDING_BABY_FALL_ASLEEP_LENGTH_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_BABY_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_BABY_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_BABY_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_BABY,
            composableName = "HelpBabyScientificProofScreen"
        ),
    )

    // ---------- Better sleep goal ----------
    val sleepSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepUserReviews(
            titleRes = R.string.ONBOARDING_REVIEWS_BETTER_SLEEP_TITLE,
            messageRes = R.string.ONBOARDING_REVIEWS_BETTER_SLEEP_MESSAGE,
            composableName = "BetterSleepReviewsScreen",
            backgroundResId = R.drawable.onboarding_background_earth,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SleepDuration,
            titleRes = R.string.SG_ONBOARDING_SLEEP_DURATION_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.SleepDifficult,
            titleRes = R.string.SG_ONBOARDING_SLEEP_DIFFICULTY_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WakingUp,
            titleRes = R.string.SG_ONBOARDING_WAKING_UP_FROM_SLEEP_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepPressMentions(
            logosResList = pressLogos,
            composableName = "BetterSleepPressMentionsScreen"
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.ExternalNoises,
            titleRes = R.string.ONBOARDING_EXTERNAL_NOISES_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.WhereToUse,
            titleRes = R.string.ONBOARDING_TITLE_WHERE_WILL_YOU_USE_THE_APP,
            subtitleRes = R.string.ONBOARDING_WE_PERSONALIZE_SOUNDS,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
        OnboardingStepSelection(
            id = OnboardingStepId.Age,
            titleRes = R.string.SG_ONBOARDING_AGE_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = false,
            singleSelectMode = true,
            displayMode = NextButtonType.NONE,
        ),
        OnboardingStepScientificProof(
            titleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_BETTER_SLEEP_TITLE,
            subtitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_BETTER_SLEEP_MESSAGE,
            graphTitleRes = R.string.ONBOARDING_SCIENTIFIC_PROOF_BETTER_SLEEP_GRAPH_TITLE,
            supportingStudiesTextRes = R.string.ONBOARDING_SUPPORTING_STUDIES_BETTER_SLEEP,
            composableName = "BetterSleepScientificProofScreen"
        ),
    )

    // ---------- Start and goal selection ----------
    val goalSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepStart,
        OnboardingStepSelection(
            id = OnboardingStepId.Goal,
            titleRes = R.string.SG_ONBOARDING_GOALS_TITLE,
            buttonText = R.string.SG_CONTINUE,
            multiSelect = true,
            singleSelectMode = true,
            displayMode = NextButtonType.REQUIRE_OPTION_SELECTION,
        ),
    )

    /**
     * Appended after every goal list, so each built sequence ends with the loader step and then
     * the paywall step. goalSteps has 2 entries and the goal lists have 8 or 9, so stepsFlow holds
     * 12 or 13 steps. For example, the default better-sleep list of 9 gives 2 + 9 + 2 = 13, while
     * maskNoisesSteps or babySteps give 2 + 8 + 2 = 12.
     */
    val loadingSteps = listOf<OnboardingStepDefinition>(
        OnboardingStepLoader,
        OnboardingStepPaywall,
    )

    /**
     * A set of selected option ids that starts empty. optionsForStep takes its selection as a
     * parameter instead of reading this flow, so the caller decides which set it passes. Ids are
     * plain strings and some repeat across steps, so one set can hold answers from several steps
     * at once, and each of them marks every option built with that id.
     */
    val selectedOptionsFlow = MutableStateFlow<Set<String>>(emptySet())

    // Goal option id that decides which options some steps offer.
    var selectedFlow: String = "goalBetterSleep"

    // Starts with the better sleep flow, framed by the goal and paywall steps.
    val stepsFlow = MutableStateFlow<List<OnboardingStepDefinition>>(goalSteps + sleepSteps + loadingSteps)

    /**
     * After the goal answer: the first chosen goal, in the goal list's order, becomes selectedFlow
     * and its flow follows the goal step. With no goal chosen the flow stays as it is.
     */
    fun selectFlow(chosenGoalIds: List<String>) {
        // The elvis return happens before the assignment. An empty list therefore leaves
        // selectedFlow and stepsFlow as they were, and the previous flow stays in place. Otherwise
        // the first element is stored in the order the caller built the list. For ["goalRelax",
        // "goalTinnitus"], selectedFlow becomes "goalRelax" and the tinnitus choice does not
        // affect the sequence.
        selectedFlow = chosenGoalIds.firstOrNull() ?: return
        // Maps the seven goal ids other than the default to their lists. "goalBetterSleep" and any
        // id not named here fall through to sleepSteps. An unknown id is still stored in
        // selectedFlow, so the sequence becomes the sleep one but optionsForStep matches no goal
        // branch for it. WhereToUse then offers only its three base places, and SoundsToListen
        // offers nothing.
        val flowSteps = when (selectedFlow) {
            "goalMaskingNoises" -> maskNoisesSteps
            "goalPuttingBabyToSleep" -> babySteps
            "goalTinnitus" -> tinnitusSteps
            "goalRelax" -> relaxSteps
            "goalAnxiety" -> anxietySteps
            "goalImprovingFocus" -> focusSteps
            "goalCalmingPet" -> petSteps
            else -> sleepSteps
        }
        // Assigned after selectedFlow, so a collector that reacts to the new list and calls
        // optionsForStep already sees the new goal. A StateFlow emits only when the new value
        // differs by equals. Choosing the same goal again builds a list of the same step
        // instances, which compares equal, so collectors get no new emission.
        stepsFlow.value = goalSteps + flowSteps + loadingSteps
    }

    /**
     * Returns the answer choices for one selection step. The list is rebuilt on every call, so
     * each option's isSelected reflects selectedOptions at that moment. Selection is plain id
     * membership: with selectedOptions = {"morning"}, the morning option is marked in RelaxWhen
     * and in AnxietyWhen alike, because both use that id. The WhereToUse and SoundsToListen
     * branches also read selectedFlow, so their result depends on the last selectFlow call as well
     * as on the arguments.
     */
    fun optionsForStep(
        stepId: OnboardingStepId,
        selectedOptions: Set<String>,
    ): List<OnboardingSelectionOption> {
        // Read once per call before the branch is chosen, so the first call of any kind runs the
        // lazy initialisation, even for a step that uses none of its helpers.
        val options = optionsLazy.value

        // Every selection step id used in the step lists above has its own branch. Any other id
        // reaches the final else and gets an empty list.
        return when (stepId) {
            // Eight goal choices in a fixed order, all with emoji. These ids must match the
            // strings selectFlow compares against. Seven of them pick a dedicated list there,
            // while "goalBetterSleep" reaches sleepSteps through that method's else branch. The
            // Goal step is multi-select, so several goals can be marked here, but only the first
            // id in the list handed to selectFlow decides the flow.
            OnboardingStepId.Goal -> listOf(
                OnboardingSelectionOption.Emoji(
                    id = "goalBetterSleep",
                    emoji = "\uD83D\uDCA4",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_GOALS_BETTER_SLEEP),
                    isSelected = "goalBetterSleep" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalMaskingNoises",
                    emoji = "\uD83D\uDCA5",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_GOALS_MASKING_NOISES),
                    isSelected = "goalMaskingNoises" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalPuttingBabyToSleep",
                    emoji = "\uD83C\uDF7C",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_GOALS_BABY),
                    isSelected = "goalPuttingBabyToSleep" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalTinnitus",
                    emoji = "\uD83D\uDC42",
                    label = SelectionText.TextRes(R.string.ONBOARDING_GOALS_TINNITUS),
                    isSelected = "goalTinnitus" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalRelax",
                    emoji = "\uD83E\uDDD8\u200D\u2640\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_GOALS_RELAX),
                    isSelected = "goalRelax" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalAnxiety",
                    emoji = "\uD83D\uDE13",
                    label = SelectionText.TextRes(R.string.ONBOARDING_GOALS_ANXIETY),
                    isSelected = "goalAnxiety" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalImprovingFocus",
                    emoji = "\uD83C\uDFA7",
                    label = SelectionText.TextRes(R.string.ONBOARDING_GOALS_IMPROVING_FOCUS),
                    isSelected = "goalImprovingFocus" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "goalCalmingPet",
                    emoji = "\uD83D\uDC36",
                    label = SelectionText.TextRes(R.string.ONBOARDING_GOALS_PET),
                    isSelected = "goalCalmingPet" in selectedOptions,
                ),
            )

            // Builds eight shared place options, keeps three for every goal and adds a tail chosen
            // by selectedFlow. Result sizes are: better sleep and masking noises 7, relax and
            // anxiety 8, baby, focus and calming pet 9, and 3 for anything else. tinnitusSteps has
            // no WhereToUse step, so in the built sequences the three-entry result comes only from
            // a goal id that selectFlow did not map.
            OnboardingStepId.WhereToUse -> {
                // Every option is built before the goal is checked, and a goal simply leaves out
                // the ones it does not use. The id string is also the key checked in
                // selectedOptions, so renaming an id drops any earlier selection stored under the
                // old string.
                val home = OnboardingSelectionOption.Emoji(
                    id = "home",
                    emoji = "\uD83C\uDFE0",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_HOME),
                    isSelected = "home" in selectedOptions,
                )
                // lodging is one of the three base entries, so every goal that reaches this step
                // offers it.
                val lodging = OnboardingSelectionOption.Emoji(
                    id = "lodging",
                    emoji = "\uD83C\uDFE8",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_LODGING),
                    isSelected = "lodging" in selectedOptions,
                )
                // transportation is the last base entry, so the goal-specific tail always starts
                // at index 3 of the result.
                val transportation = OnboardingSelectionOption.Emoji(
                    id = "transportation",
                    emoji = "\uD83D\uDE85",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_TRANSPORTATION),
                    isSelected = "transportation" in selectedOptions,
                )
                // workplace appears in every goal-specific tail, so every mapped goal offers it.
                // It comes after campsite in the three tails that have campsite and first in the
                // rest.
                val workplace = OnboardingSelectionOption.Emoji(
                    id = "workplace",
                    emoji = "\uD83D\uDCBC",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_WORKPLACE),
                    isSelected = "workplace" in selectedOptions,
                )
                // hospital is offered for better sleep, masking noises, baby, relax and anxiety,
                // but not for focus or calming pet.
                val hospital = OnboardingSelectionOption.Emoji(
                    id = "hospital",
                    emoji = "\uD83C\uDFE5",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_HOSPITAL),
                    isSelected = "hospital" in selectedOptions,
                )
                // campsite leads the tails for better sleep, masking noises and baby and appears
                // in no other tail.
                val campsite = OnboardingSelectionOption.Emoji(
                    id = "campsite",
                    emoji = "\uD83C\uDFD5\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CAMPSITE),
                    isSelected = "campsite" in selectedOptions,
                )
                // publicPlaces is offered for baby, relax, focus, calming pet and anxiety, and
                // left out for better sleep and masking noises.
                val publicPlaces = OnboardingSelectionOption.Emoji(
                    id = "publicPlaces",
                    emoji = "\u26F2\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_PUBLIC_PLACES),
                    isSelected = "publicPlaces" in selectedOptions,
                )
                // school is offered only in the relax, focus and anxiety tails.
                val school = OnboardingSelectionOption.Emoji(
                    id = "school",
                    emoji = "\uD83D\uDE8C",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SCHOOL),
                    isSelected = "school" in selectedOptions,
                )
                // The three base entries always come first; the goal tail is concatenated after
                // them at the end of the branch.
                val base = listOf(home, lodging, transportation)
                // Every mapped goal's tail ends with options.otherOption(selectedOptions), so for
                // those goals the helper's entry is last. Places used by a single goal are built
                // inline in that branch only: "daycare" for baby, "cafe" and "library" for focus,
                // and "veterinarian", "restaurant" and "grooming" for calming pet. Better sleep
                // and masking noises have identical tails.
                val others = when (selectedFlow) {
                    "goalBetterSleep" -> listOf(
                        campsite,
                        workplace,
                        hospital,
                        options.otherOption(selectedOptions),
                    )

                    "goalMaskingNoises" -> listOf(
                        campsite,
                        workplace,
                        hospital,
                        options.otherOption(selectedOptions),
                    )

                    "goalPuttingBabyToSleep" -> listOf(
                        campsite,
                        workplace,
                        hospital,
                        publicPlaces,
                        OnboardingSelectionOption.Emoji(
                            id = "daycare",
                            emoji = "\uD83D\uDC76",
                            label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_DAYCARE),
                            isSelected = "daycare" in selectedOptions,
                        ),
                        options.otherOption(selectedOptions),
                    )

                    "goalRelax" -> listOf(
                        workplace,
                        hospital,
                        publicPlaces,
                        school,
                        options.otherOption(selectedOptions),
                    )

                    "goalImprovingFocus" -> listOf(
                        workplace,
                        publicPlaces,
                        school,
                        OnboardingSelectionOption.Emoji(
                            id = "cafe",
                            emoji = "\u2615\uFE0F",
                            label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CAFE),
                            isSelected = "cafe" in selectedOptions,
                        ),
                        OnboardingSelectionOption.Emoji(
                            id = "library",
                            emoji = "\uD83D\uDCDA",
                            label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_LIBRARY),
                            isSelected = "library" in selectedOptions,
                        ),
                        options.otherOption(selectedOptions),
                    )

                    "goalCalmingPet" -> listOf(
                        workplace,
                        publicPlaces,
                        OnboardingSelectionOption.Emoji(
                            id = "veterinarian",
                            emoji = "\uD83D\uDC89",
                            label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_VETERINARIAN),
                            isSelected = "veterinarian" in selectedOptions
                        ),
                        OnboardingSelectionOption.Emoji(
                            id = "restaurant",
                            emoji = "\uD83C\uDF82",
                            label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_RESTAURANT),
                            isSelected = "restaurant" in selectedOptions
                        ),
                        OnboardingSelectionOption.Emoji(
                            id = "grooming",
                            emoji = "\uD83D\uDC36",
                            label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_GROOMING),
                            isSelected = "grooming" in selectedOptions
                        ),
                        options.otherOption(selectedOptions),
                    )

                    "goalAnxiety" -> listOf(
                        workplace,
                        hospital,
                        publicPlaces,
                        school,
                        options.otherOption(selectedOptions),
                    )

                    else -> emptyList()
                }
                // In the else case others is empty, so the step still shows home, lodging and
                // transportation and nothing more.
                base + others
            }

            // Six age brackets without emoji. This is the only branch that builds
            // OnboardingSelectionOption.Text. It does not read selectedFlow, so the same six
            // options come back for every goal whose list has an Age step, which is all except
            // baby and calming pet.
            OnboardingStepId.Age -> {
                // Ids come from OnboardingOptionIDList by position, while the labels are paired
                // here by hand. Each index in that id list must stay matched to the bracket label
                // written below it, or answers are stored under the wrong bracket.
                val optionIds = OnboardingOptionIDList.Age.optionIds
                // Each !! fails the whole call if the lookup yields nothing. A missing entry at
                // any of indices 0 to 5 breaks the step instead of dropping one option.
                val from13To17 = optionIds[0]!!
                val from18To24 = optionIds[1]!!
                val from25To34 = optionIds[2]!!
                val from35To44 = optionIds[3]!!
                val from45To54 = optionIds[4]!!
                val from55 = optionIds[5]!!
                // The list order is display order, youngest bracket first. isSelected checks the
                // looked-up id, so a stored answer still matches after a label change as long as
                // the id list stays the same.
                listOf(
                    OnboardingSelectionOption.Text(
                        id = from13To17,
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_13_17_YEARS),
                        isSelected = from13To17 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Text(
                        id = from18To24,
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_18_24_YEARS),
                        isSelected = from18To24 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Text(
                        id = from25To34,
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_25_34_YEARS),
                        isSelected = from25To34 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Text(
                        id = from35To44,
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_35_44_YEARS),
                        isSelected = from35To44 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Text(
                        id = from45To54,
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_45_54_YEARS),
                        isSelected = from45To54 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Text(
                        id = from55,
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_FROM_55_YEARS),
                        isSelected = from55 in selectedOptions,
                    ),
                )
            }

            // Five sleep-length buckets, shortest first, with ids taken by position from
            // OnboardingOptionIDList.SleepDuration, as the age step does.
            OnboardingStepId.SleepDuration -> {
                val optionIds = OnboardingOptionIDList.SleepDuration.optionIds
                // Indices 0 to 4 are bound in ascending order. Each value serves both as the
                // option id and as the key checked in selectedOptions.
                val lessThan4 = optionIds[0]!!
                val from4To5 = optionIds[1]!!
                val from6To7 = optionIds[2]!!
                val from8To9 = optionIds[3]!!
                val moreThan9 = optionIds[4]!!
                // Each option has its own emoji string. The two end buckets use step-specific
                // label resources, and the three middle ones use interval strings.
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = lessThan4,
                        emoji = "\uD83D\uDD53",
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_SLEEP_DURATION_LESS_THAN_4_HOURS),
                        isSelected = lessThan4 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from4To5,
                        emoji = "\uD83D\uDD54",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_4_TO_5_HOURS),
                        isSelected = from4To5 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from6To7,
                        emoji = "\uD83D\uDD55",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_6_TO_7_HOURS),
                        isSelected = from6To7 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from8To9,
                        emoji = "\uD83D\uDD57",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_8_TO_9_HOURS),
                        isSelected = from8To9 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = moreThan9,
                        emoji = "\uD83D\uDD58",
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_SLEEP_DURATION_MORE_THAN_9_HOURS),
                        isSelected = moreThan9 in selectedOptions,
                    ),
                )
            }

            // Five single-answer steps share one list from options.frequencyOptions. For the same
            // selectedOptions set, all five get whatever that helper returns, so they show the
            // same choices. Three of these steps (SleepDifficult, WakingUp, ExternalNoises) are in
            // sleepSteps and two (BabyFallBackAsleep, BabySleepInterruptions) are in babySteps.
            OnboardingStepId.SleepDifficult,
            OnboardingStepId.ExternalNoises,
            OnboardingStepId.WakingUp,
            OnboardingStepId.BabyFallBackAsleep,
            OnboardingStepId.BabySleepInterruptions,
                -> options.frequencyOptions(selectedOptions)

            // Five age buckets for the baby flow's first question. All five use the same emoji
            // string, so only the label tells them apart.
            OnboardingStepId.BabyAge -> {
                // Positions 0 to 4 of OnboardingOptionIDList.BabyAge are read in ascending order.
                // The last label is the 2-plus-years VALUE_ resource rather than an
                // onboarding-specific string.
                val optionIds = OnboardingOptionIDList.BabyAge.optionIds
                val newborn = optionIds[0]!!
                val from1To6Months = optionIds[1]!!
                val from6To12Months = optionIds[2]!!
                val from1To2Years = optionIds[3]!!
                val over2Years = optionIds[4]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = newborn,
                        emoji = "\uD83D\uDC76",
                        label = SelectionText.TextRes(R.string.ONBOARDING_BABY_AGE_NEWBORN),
                        isSelected = newborn in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from1To6Months,
                        emoji = "\uD83D\uDC76",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_1_TO_6_MONTHS),
                        isSelected = from1To6Months in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from6To12Months,
                        emoji = "\uD83D\uDC76",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_6_TO_12_MONTHS),
                        isSelected = from6To12Months in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from1To2Years,
                        emoji = "\uD83D\uDC76",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_1_TO_2_YEARS),
                        isSelected = from1To2Years in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = over2Years,
                        emoji = "\uD83D\uDC76",
                        label = SelectionText.TextRes(R.string.VALUE_2_PLUS_YEARS),
                        isSelected = over2Years in selectedOptions,
                    ),
                )
            }

            // Five fall-asleep lengths for the baby flow. Three labels share one plurals resource
            // and are told apart by the counts 5, 10 and 15 passed in SelectionText.PluralsRes.
            // Each count must stay with the id at the same index, or the label and the stored
            // answer no longer match.
            OnboardingStepId.BabyFallAsleep -> {
                // This list is OnboardingBabyFallAsleepOptionIDs, read at indices 0 to 4, and all
                // five options share one emoji string.
                val optionIds = OnboardingOptionIDList.OnboardingBabyFallAsleepOptionIDs.optionIds
                val immediately = optionIds[0]!!
                val minutes5 = optionIds[1]!!
                val minutes10 = optionIds[2]!!
                val minutes15 = optionIds[3]!!
                val over15Minutes = optionIds[4]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = immediately,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_BABY_FALL_ASLEEP_LENGTH_IMMEDIATELY),
                        isSelected = immediately in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = minutes5,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.PluralsRes(R.plurals.ONBOARDING_BABY_FALL_ASLEEP_LENGTH_MINUTES, 5),
                        isSelected = minutes5 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = minutes10,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.PluralsRes(R.plurals.ONBOARDING_BABY_FALL_ASLEEP_LENGTH_MINUTES, 10),
                        isSelected = minutes10 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = minutes15,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.PluralsRes(R.plurals.ONBOARDING_BABY_FALL_ASLEEP_LENGTH_MINUTES, 15),
                        isSelected = minutes15 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = over15Minutes,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_FROM_15_MINUTES),
                        isSelected = over15Minutes in selectedOptions,
                    ),
                )
            }

            // Fixed string ids for the masking-noises multi-select step: five noises plus the
            // helper's other option, six entries in all. The id "tinnitus" here is an answer id
            // and is separate from the "goalTinnitus" goal id that selectFlow checks.
            OnboardingStepId.NoisesToBlock -> listOf(
                OnboardingSelectionOption.Emoji(
                    id = "snoring",
                    emoji = "\uD83D\uDE34",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_SNORING),
                    isSelected = "snoring" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "neighbors",
                    emoji = "\uD83D\uDDE3\uFE0F",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_NEIGHBORS),
                    isSelected = "neighbors" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "traffic",
                    emoji = "\uD83D\uDE97",
                    label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_TRAFFIC),
                    isSelected = "traffic" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "animals",
                    emoji = "\uD83D\uDC15",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_ANIMALS),
                    isSelected = "animals" in selectedOptions,
                ),
                OnboardingSelectionOption.Emoji(
                    id = "tinnitus",
                    emoji = "\uD83D\uDC42",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_TINNITUS),
                    isSelected = "tinnitus" in selectedOptions,
                ),
                options.otherOption(selectedOptions),
            )

            // Six listening-length buckets for the masking-noises flow. The 1-hour and 2-hour
            // entries use the VALUE_HOUR plurals resource with counts 1 and 2, and the other four
            // use fixed strings.
            OnboardingStepId.HowLongToListen -> {
                // Indices 0 to 5 must all resolve. Each !! fails the whole call on a missing
                // entry, as in the other indexed branches.
                val optionIds = OnboardingOptionIDList.HowLongToListen.optionIds
                val lessThanHour = optionIds[0]!!
                val hour1 = optionIds[1]!!
                val hour2 = optionIds[2]!!
                val hours3To7 = optionIds[3]!!
                val hours8To10 = optionIds[4]!!
                val from11Hours = optionIds[5]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = lessThanHour,
                        emoji = "\uD83D\uDD5B",
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_LESS_THAN_ONE_HOUR),
                        isSelected = lessThanHour in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = hour1,
                        emoji = "\uD83D\uDD50",
                        label = SelectionText.PluralsRes(R.plurals.VALUE_HOUR, 1),
                        isSelected = hour1 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = hour2,
                        emoji = "\uD83D\uDD51",
                        label = SelectionText.PluralsRes(R.plurals.VALUE_HOUR, 2),
                        isSelected = hour2 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = hours3To7,
                        emoji = "\uD83D\uDD52",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_3_TO_7_HOURS),
                        isSelected = hours3To7 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = hours8To10,
                        emoji = "\uD83D\uDD57",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_8_TO_10_HOURS),
                        isSelected = hours8To10 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from11Hours,
                        emoji = "\uD83D\uDD5A",
                        label = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_INTERVAL_FROM_11_HOURS),
                        isSelected = from11Hours in selectedOptions,
                    ),
                )
            }

            // Builds six sound options once, then orders them per goal. Masking noises, tinnitus,
            // relax, focus, anxiety and calming pet have branches. Better sleep and baby fall to
            // else and get an empty list, and neither sleepSteps nor babySteps contains this step.
            OnboardingStepId.SoundsToListen -> {
                // The id strings here are what a stored sound answer holds, so label resources can
                // change without affecting earlier selections.
                val fan = OnboardingSelectionOption.Emoji(
                    id = "fan",
                    emoji = "\uD83D\uDCA8",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_FAN),
                    isSelected = "fan" in selectedOptions,
                )

                // The id is "water" while the label resource covers rain as well; answers are
                // matched only on "water".
                val water = OnboardingSelectionOption.Emoji(
                    id = "water",
                    emoji = "\uD83C\uDF27\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_RAIN_AND_WATER),
                    isSelected = "water" in selectedOptions,
                )

                // nature is in every mapped goal's list, always in fourth place.
                val nature = OnboardingSelectionOption.Emoji(
                    id = "nature",
                    emoji = "\uD83C\uDF32",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_NATURE),
                    isSelected = "nature" in selectedOptions,
                )

                // music is in every mapped goal's list, always in fifth place.
                val music = OnboardingSelectionOption.Emoji(
                    id = "music",
                    emoji = "\uD83C\uDFB9",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MUSIC),
                    isSelected = "music" in selectedOptions,
                )

                // asmr is left out only for calming pet; the other five mapped goals list it
                // sixth.
                val asmr = OnboardingSelectionOption.Emoji(
                    id = "asmr",
                    emoji = "\uD83C\uDF99\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_ASMR),
                    isSelected = "asmr" in selectedOptions,
                )

                // The variable is colorNoises but the id is "noises", and selections are matched
                // on "noises".
                val colorNoises = OnboardingSelectionOption.Emoji(
                    id = "noises",
                    emoji = "\uD83D\uDD08",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_COLOR_NOISES),
                    isSelected = "noises" in selectedOptions,
                )

                // Every mapped branch returns 7 entries. Masking noises leads with fan. Tinnitus,
                // relax and anxiety share one order that starts with water. Focus and calming pet
                // lead with colorNoises. Calming pet drops asmr and ends with both the other
                // option and an entry from notSureOption.
                when (selectedFlow) {
                    "goalMaskingNoises" ->
                        listOf(
                            fan,
                            colorNoises,
                            water,
                            nature,
                            music,
                            asmr,
                            options.otherOption(selectedOptions)
                        )

                    "goalTinnitus" -> listOf(
                        water,
                        colorNoises,
                        fan,
                        nature,
                        music,
                        asmr,
                        options.otherOption(selectedOptions)
                    )

                    "goalRelax" -> listOf(
                        water,
                        colorNoises,
                        fan,
                        nature,
                        music,
                        asmr,
                        options.otherOption(selectedOptions)
                    )

                    "goalImprovingFocus" -> listOf(
                        colorNoises,
                        water,
                        nature,
                        fan,
                        music,
                        asmr,
                        options.otherOption(selectedOptions)
                    )

                    "goalAnxiety" -> listOf(
                        water,
                        colorNoises,
                        fan,
                        nature,
                        music,
                        asmr,
                        options.otherOption(selectedOptions)
                    )

                    "goalCalmingPet" -> listOf(
                        colorNoises,
                        fan,
                        water,
                        nature,
                        music,
                        options.otherOption(selectedOptions),
                        options.notSureOption(
                            OnboardingStepId.CalmingPetAnxiety,
                            selectedOptions
                        ),
                    )

                    else -> emptyList()
                }
            }

            // Three frequency levels for the anxiety flow, read from indices 0 to 2 of
            // OnboardingOptionIDList.AnxietyFrequency. In anxietySteps this step is paired with
            // multiSelect = false and NextButtonType.NONE.
            OnboardingStepId.AnxietyFrequency -> {
                val optionIds = OnboardingOptionIDList.AnxietyFrequency.optionIds
                val occasionally = optionIds[0]!!
                val frequently = optionIds[1]!!
                val almostAlways = optionIds[2]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = occasionally,
                        emoji = "\uD83C\uDF24\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_OCCASIONALLY),
                        isSelected = occasionally in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = frequently,
                        emoji = "\uD83C\uDF27\uFE0F",
                        label = SelectionText.TextRes(R.string.FREQUENTLY),
                        isSelected = frequently in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = almostAlways,
                        emoji = "\u26C8\uFE0F",
                        label = SelectionText.TextRes(R.string.ALMOST_ALWAYS),
                        isSelected = almostAlways in selectedOptions,
                    ),
                )
            }

            // Four fixed-id triggers plus the helper's other option. None of these four ids is
            // used by any other branch in this method, so a stored trigger marks only options in
            // this step.
            OnboardingStepId.AnxietyTriggers -> {
                val work = OnboardingSelectionOption.Emoji(
                    id = "workOrSchool",
                    emoji = "\uD83D\uDCBC",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_WORK_OR_SCHOOL),
                    isSelected = "workOrSchool" in selectedOptions,
                )
                val relationships = OnboardingSelectionOption.Emoji(
                    id = "relationships",
                    emoji = "\uD83D\uDC95",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_RELATIONSHIPS),
                    isSelected = "relationships" in selectedOptions,
                )
                val health = OnboardingSelectionOption.Emoji(
                    id = "health",
                    emoji = "\uD83D\uDE37",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_HEALTH),
                    isSelected = "health" in selectedOptions,
                )
                val money = OnboardingSelectionOption.Emoji(
                    id = "money",
                    emoji = "\uD83D\uDCB5",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MONEY),
                    isSelected = "money" in selectedOptions,
                )
                // Five entries in fixed order, with the other option last.
                listOf(
                    work,
                    relationships,
                    health,
                    money,
                    options.otherOption(selectedOptions),
                )
            }

            // Time-of-day choices for the anxiety flow. The ids "morning", "afternoon" and
            // "evening" are also used by RelaxWhen. The two steps are in different goal lists, so
            // one built sequence contains only one of them. Still, a set that holds answers from
            // an earlier flow marks matching entries here.
            OnboardingStepId.AnxietyWhen -> {
                val morning = OnboardingSelectionOption.Emoji(
                    id = "morning",
                    emoji = "\uD83C\uDF05",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MORNING),
                    isSelected = "morning" in selectedOptions,
                )
                val afternoon = OnboardingSelectionOption.Emoji(
                    id = "afternoon",
                    emoji = "\uD83C\uDF01",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_AFTERNOON),
                    isSelected = "afternoon" in selectedOptions,
                )
                val evening = OnboardingSelectionOption.Emoji(
                    id = "evening",
                    emoji = "\uD83C\uDF07",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EVENING),
                    isSelected = "evening" in selectedOptions,
                )
                val night = OnboardingSelectionOption.Emoji(
                    id = "night",
                    emoji = "\uD83C\uDF03",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_NIGHT),
                    isSelected = "night" in selectedOptions,
                )
                val varies = OnboardingSelectionOption.Emoji(
                    id = "varies",
                    emoji = "\uD83D\uDD00",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_IT_VARIES_GREATLY),
                    isSelected = "varies" in selectedOptions,
                )
                // No helper entry is appended; the list ends with "varies", five options in total.
                listOf(
                    morning,
                    afternoon,
                    evening,
                    night,
                    varies,
                )
            }

            // Uses the same three time ids as AnxietyWhen, then adds "beforeBed" and
            // "throughoutDay". The before-bed entry reuses the emoji string of AnxietyWhen's night
            // option.
            OnboardingStepId.RelaxWhen -> {
                val morning = OnboardingSelectionOption.Emoji(
                    id = "morning",
                    emoji = "\uD83C\uDF05",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MORNING),
                    isSelected = "morning" in selectedOptions,
                )
                val afternoon = OnboardingSelectionOption.Emoji(
                    id = "afternoon",
                    emoji = "\uD83C\uDF01",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_AFTERNOON),
                    isSelected = "afternoon" in selectedOptions,
                )
                val evening = OnboardingSelectionOption.Emoji(
                    id = "evening",
                    emoji = "\uD83C\uDF07",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EVENING),
                    isSelected = "evening" in selectedOptions,
                )
                val beforeBed = OnboardingSelectionOption.Emoji(
                    id = "beforeBed",
                    emoji = "\uD83C\uDF03",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_BEFORE_BED),
                    isSelected = "beforeBed" in selectedOptions,
                )
                val throughoutTheDay = OnboardingSelectionOption.Emoji(
                    id = "throughoutDay",
                    emoji = "\uD83C\uDFD9\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_THROUGHOUT_THE_DAY),
                    isSelected = "throughoutDay" in selectedOptions,
                )
                // Five entries with no other or not-sure option appended.
                listOf(
                    morning,
                    afternoon,
                    evening,
                    beforeBed,
                    throughoutTheDay
                )
            }

            // Five relaxing-time buckets read from OnboardingOptionIDList.RelaxDuration at indices
            // 0 to 4. Index 4 is paired with the it-varies label rather than a range, so the id at
            // that position stands for that answer.
            OnboardingStepId.RelaxDuration -> {
                val optionIds = OnboardingOptionIDList.RelaxDuration.optionIds
                val from5To14 = optionIds[0]!!
                val from15To30 = optionIds[1]!!
                val from31To60 = optionIds[2]!!
                val moreThanAnHour = optionIds[3]!!
                val itVaries = optionIds[4]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = from5To14,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_5_TO_14_MINUTES),
                        isSelected = from5To14 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from15To30,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_15_TO_30_MINUTES),
                        isSelected = from15To30 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from31To60,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_31_TO_60_MINUTES),
                        isSelected = from31To60 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = moreThanAnHour,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MORE_THAN_AN_HOUR),
                        isSelected = moreThanAnHour in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = itVaries,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_IT_VARIES),
                        isSelected = itVaries in selectedOptions,
                    ),
                )
            }

            // Six fixed-id methods plus the other option, seven entries. The id "reading" is also
            // used by BoostFocus with a different label resource, and a stored "reading" marks
            // whichever of the two steps is being built.
            OnboardingStepId.RelaxMethod -> {
                val musicListening = OnboardingSelectionOption.Emoji(
                    id = "musicListening",
                    emoji = "\uD83C\uDFB9",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_LISTENING_TO_MUSIC),
                    isSelected = "musicListening" in selectedOptions,
                )
                val breathing = OnboardingSelectionOption.Emoji(
                    id = "breathing",
                    emoji = "\uD83D\uDE2E",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_DEEP_BREATHING),
                    isSelected = "breathing" in selectedOptions,
                )
                val reading = OnboardingSelectionOption.Emoji(
                    id = "reading",
                    emoji = "\uD83D\uDCD6",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_READING_RELAX_METHOD),
                    isSelected = "reading" in selectedOptions,
                )
                val meditation = OnboardingSelectionOption.Emoji(
                    id = "meditation",
                    emoji = "\uD83E\uDDD8🏽\u200D♀️",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MEDITATION),
                    isSelected = "meditation" in selectedOptions,
                )
                val exerciseYoga = OnboardingSelectionOption.Emoji(
                    id = "exerciseOrYoga",
                    emoji = "\uD83E\uDDD8\u200D",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EXERCISE_OR_YOGA),
                    isSelected = "exerciseOrYoga" in selectedOptions,
                )
                val journaling = OnboardingSelectionOption.Emoji(
                    id = "journaling",
                    emoji = "✏️",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_JOURNALING),
                    isSelected = "journaling" in selectedOptions,
                )
                // List order is display order, with the helper's other option last.
                listOf(
                    musicListening,
                    breathing,
                    reading,
                    meditation,
                    exerciseYoga,
                    journaling,
                    options.otherOption(selectedOptions)
                )
            }

            // Six areas of life plus the other option, seven entries, for the tinnitus flow's
            // multi-select step. All ids are fixed strings.
            OnboardingStepId.TinnitusAreasAffected -> {
                val sleep = OnboardingSelectionOption.Emoji(
                    id = "sleep",
                    emoji = "\uD83D\uDE34",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SLEEP),
                    isSelected = "sleep" in selectedOptions,
                )

                val relaxation = OnboardingSelectionOption.Emoji(
                    id = "relaxation",
                    emoji = "\uD83E\uDDD8\u200D♀️",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_RELAXATION),
                    isSelected = "relaxation" in selectedOptions,
                )

                val concentration = OnboardingSelectionOption.Emoji(
                    id = "concentration",
                    emoji = "\uD83E\uDD14",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CONCENTRATION),
                    isSelected = "concentration" in selectedOptions,
                )

                val emotionalWellBeing = OnboardingSelectionOption.Emoji(
                    id = "emotionalWellBeing",
                    emoji = "\uD83D\uDE0E",
                    label = SelectionText.TextRes(
                        R.string.ONBOARDING_ANSWER_EMOTIONAL_WELL_BEING
                    ),
                    isSelected = "emotionalWellBeing" in selectedOptions,
                )

                val workOrStudy = OnboardingSelectionOption.Emoji(
                    id = "workOrStudy",
                    emoji = "\uD83D\uDC69\u200D\uD83C\uDF93",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_WORK_OR_STUDY),
                    isSelected = "workOrStudy" in selectedOptions,
                )

                val socialInteractions = OnboardingSelectionOption.Emoji(
                    id = "socialInteractions",
                    emoji = "\uD83D\uDE4B\u200D♂️",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SOCIAL_INTERACTIONS),
                    isSelected = "socialInteractions" in selectedOptions,
                )

                listOf(
                    sleep,
                    relaxation,
                    concentration,
                    emotionalWellBeing,
                    workOrStudy,
                    socialInteractions,
                    options.otherOption(selectedOptions),
                )
            }

            // Four intensity answers from OnboardingOptionIDList.TinnitusIntensity at indices 0 to
            // 3. The first three share one emoji string and the day-to-day answer has its own.
            OnboardingStepId.TinnitusIntensity -> {
                val optionIds = OnboardingOptionIDList.TinnitusIntensity.optionIds
                val mild = optionIds[0]!!
                val moderate = optionIds[1]!!
                val severe = optionIds[2]!!
                val variesDayToDay = optionIds[3]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = mild,
                        emoji = "\uD83D\uDD08",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MILD),
                        isSelected = mild in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = moderate,
                        emoji = "\uD83D\uDD08",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_MODERATE),
                        isSelected = moderate in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = severe,
                        emoji = "\uD83D\uDD08",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SEVERE),
                        isSelected = severe in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = variesDayToDay,
                        emoji = "\uD83D\uDD00",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_VARIES_DAY_TO_DAY),
                        isSelected = variesDayToDay in selectedOptions,
                    ),
                )
            }

            // Three ear answers from indices 0 to 2 of OnboardingOptionIDList.TinnitusWhichEar,
            // all using the same emoji string. This is the first selection step of tinnitusSteps
            // and is single-answer there.
            OnboardingStepId.TinnitusWhichEar -> {
                val optionIds = OnboardingOptionIDList.TinnitusWhichEar.optionIds
                val leftEar = optionIds[0]!!
                val rightEar = optionIds[1]!!
                val bothEars = optionIds[2]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = leftEar,
                        emoji = "\uD83D\uDC42",
                        label = SelectionText.TextRes(R.string.LEFT_EAR),
                        isSelected = leftEar in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = rightEar,
                        emoji = "\uD83D\uDC42",
                        label = SelectionText.TextRes(R.string.RIGHT_EAR),
                        isSelected = rightEar in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = bothEars,
                        emoji = "\uD83D\uDC42",
                        label = SelectionText.TextRes(R.string.BOTH_EARS),
                        isSelected = bothEars in selectedOptions,
                    ),
                )
            }

            // Five fixed-id factors, then otherOption and notSureOption, seven entries in all.
            // notSureOption receives this step's own id, TinnitusFactors, together with the
            // selection set.
            OnboardingStepId.TinnitusFactors -> {
                val silence = OnboardingSelectionOption.Emoji(
                    id = "silence",
                    emoji = "\uD83D\uDE49",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SILENCE),
                    isSelected = "silence" in selectedOptions,
                )
                val stress = OnboardingSelectionOption.Emoji(
                    id = "stress",
                    emoji = "\uD83D\uDE16",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_STRESS),
                    isSelected = "stress" in selectedOptions,
                )
                val lackOfSleep = OnboardingSelectionOption.Emoji(
                    id = "lackOfSleep",
                    emoji = "\uD83D\uDE34",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_LACK_OF_SLEEP),
                    isSelected = "lackOfSleep" in selectedOptions,
                )
                val loudNoises = OnboardingSelectionOption.Emoji(
                    id = "loudNoises",
                    emoji = "\uD83D\uDD08",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_LOUD_NOISES),
                    isSelected = "loudNoises" in selectedOptions,
                )
                val foodsDrinks = OnboardingSelectionOption.Emoji(
                    id = "foodsOrDrinks",
                    emoji = "\uD83C\uDF7E",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CERTAIN_FOODS_OR_DRINKS),
                    isSelected = "foodsOrDrinks" in selectedOptions,
                )
                // The not-sure entry comes after the other option and is last in the list.
                listOf(
                    silence,
                    stress,
                    lackOfSleep,
                    loudNoises,
                    foodsDrinks,
                    options.otherOption(selectedOptions),
                    options.notSureOption(
                        OnboardingStepId.TinnitusFactors,
                        selectedOptions
                    ),
                )
            }

            // Seven distractions plus the other option, eight entries. The answer id
            // "externalNoises" is a plain string, separate from OnboardingStepId.ExternalNoises,
            // which is routed to frequencyOptions.
            OnboardingStepId.FocusDistraction -> {
                val externalNoises = OnboardingSelectionOption.Emoji(
                    id = "externalNoises",
                    emoji = "\uD83D\uDD08",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EXTERNAL_NOISES),
                    isSelected = "externalNoises" in selectedOptions,
                )

                val yourOwnThoughts = OnboardingSelectionOption.Emoji(
                    id = "yourOwnThoughts",
                    emoji = "\uD83D\uDCAD",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_YOUR_OWN_THOUGHTS),
                    isSelected = "yourOwnThoughts" in selectedOptions,
                )

                val backgroundConversations = OnboardingSelectionOption.Emoji(
                    id = "backgroundConversations",
                    emoji = "\uD83D\uDDE3\uFE0F",
                    label = SelectionText.TextRes(
                        R.string.ONBOARDING_ANSWER_BACKGROUND_CONVERSATIONS
                    ),
                    isSelected = "backgroundConversations" in selectedOptions,
                )

                val socialMedia = OnboardingSelectionOption.Emoji(
                    id = "socialMedia",
                    emoji = "\uD83C\uDF0E",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SOCIAL_MEDIA),
                    isSelected = "socialMedia" in selectedOptions,
                )

                val notifications = OnboardingSelectionOption.Emoji(
                    id = "notifications",
                    emoji = "\uD83D\uDD14",
                    label = SelectionText.TextRes(
                        R.string.ONBOARDING_ANSWER_NOTIFICATIONS_FROM_DEVICES
                    ),
                    isSelected = "notifications" in selectedOptions,
                )

                val email = OnboardingSelectionOption.Emoji(
                    id = "email",
                    emoji = "\uD83D\uDCE7",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EMAIL),
                    isSelected = "email" in selectedOptions,
                )

                val pets = OnboardingSelectionOption.Emoji(
                    id = "pets",
                    emoji = "\uD83D\uDC15",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_PETS),
                    isSelected = "pets" in selectedOptions,
                )

                listOf(
                    externalNoises,
                    yourOwnThoughts,
                    backgroundConversations,
                    socialMedia,
                    notifications,
                    email,
                    pets,
                    options.otherOption(selectedOptions),
                )
            }

            // Four focus-length buckets read from OnboardingOptionIDList.FocusDuration at indices
            // 0 to 3. The last label is the 2-plus-hours VALUE_ resource.
            OnboardingStepId.FocusDuration -> {
                val optionIds = OnboardingOptionIDList.FocusDuration.optionIds
                val from0To30 = optionIds[0]!!
                val from30To60 = optionIds[1]!!
                val from1To2Hours = optionIds[2]!!
                val over2Hours = optionIds[3]!!
                listOf(
                    OnboardingSelectionOption.Emoji(
                        id = from0To30,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_0_TO_30_MINUTES),
                        isSelected = from0To30 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from30To60,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_30_TO_60_MINUTES),
                        isSelected = from30To60 in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = from1To2Hours,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_1_TO_2_HOURS),
                        isSelected = from1To2Hours in selectedOptions,
                    ),
                    OnboardingSelectionOption.Emoji(
                        id = over2Hours,
                        emoji = "\u23F1\uFE0F",
                        label = SelectionText.TextRes(R.string.VALUE_2_PLUS_HOURS),
                        isSelected = over2Hours in selectedOptions,
                    ),
                )
            }

            // Seven activities plus the other option, eight entries, for the first question in
            // focusSteps. "work" is a different id from "workOrSchool" in AnxietyTriggers and
            // "workplace" in WhereToUse, so answers to one never mark the others.
            OnboardingStepId.BoostFocus -> {
                val study = OnboardingSelectionOption.Emoji(
                    id = "study",
                    emoji = "\uD83D\uDC69\u200D\uD83C\uDF93",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_STUDY),
                    isSelected = "study" in selectedOptions,
                )

                val work = OnboardingSelectionOption.Emoji(
                    id = "work",
                    emoji = "\uD83D\uDCBC",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_WORK),
                    isSelected = "work" in selectedOptions,
                )

                val reading = OnboardingSelectionOption.Emoji(
                    id = "reading",
                    emoji = "\uD83D\uDCD6",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_READING_WHAT_TO_BOOST_FOCUS_ON),
                    isSelected = "reading" in selectedOptions,
                )

                val listening = OnboardingSelectionOption.Emoji(
                    id = "listening",
                    emoji = "\uD83C\uDFA7",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_LISTENING),
                    isSelected = "listening" in selectedOptions,
                )

                val creativity = OnboardingSelectionOption.Emoji(
                    id = "creativity",
                    emoji = "\uD83D\uDC69\u200D\uD83C\uDFA8\uFE0F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CREATIVITY),
                    isSelected = "creativity" in selectedOptions,
                )

                val exercise = OnboardingSelectionOption.Emoji(
                    id = "exercise",
                    emoji = "\uD83D\uDC5F",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EXERCISE),
                    isSelected = "exercise" in selectedOptions,
                )

                val chores = OnboardingSelectionOption.Emoji(
                    id = "chores",
                    emoji = "✨",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CHORES),
                    isSelected = "chores" in selectedOptions,
                )

                listOf(
                    study,
                    work,
                    reading,
                    listening,
                    creativity,
                    exercise,
                    chores,
                    options.otherOption(selectedOptions)
                )
            }

            // Five kinds of pet plus the other option, six entries, for the first question in
            // petSteps, which allows several answers.
            OnboardingStepId.PetSelection -> {
                val dog = OnboardingSelectionOption.Emoji(
                    id = "dog",
                    emoji = "\uD83D\uDC15",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_DOG),
                    isSelected = "dog" in selectedOptions,
                )

                val cat = OnboardingSelectionOption.Emoji(
                    id = "cat",
                    emoji = "\uD83D\uDC08",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_CAT),
                    isSelected = "cat" in selectedOptions,
                )

                val smallMammal = OnboardingSelectionOption.Emoji(
                    id = "smallMammal",
                    emoji = "\uD83D\uDC07",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_SMALL_MAMMAL),
                    isSelected = "smallMammal" in selectedOptions,
                )

                val reptile = OnboardingSelectionOption.Emoji(
                    id = "reptile",
                    emoji = "\uD83E\uDD8E",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_REPTILE),
                    isSelected = "reptile" in selectedOptions,
                )

                val bird = OnboardingSelectionOption.Emoji(
                    id = "bird",
                    emoji = "\uD83D\uDC24",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_BIRD),
                    isSelected = "bird" in selectedOptions,
                )

                listOf(
                    dog,
                    cat,
                    smallMammal,
                    reptile,
                    bird,
                    options.otherOption(selectedOptions),
                )
            }

            // Four sensitivity levels from OnboardingOptionIDList.PetAnxietySensitivity at indices
            // 0 to 3. This branch keeps the list object and reads option.optionIds at each lookup.
            OnboardingStepId.PetAnxietySensitivity -> {
                val option = OnboardingOptionIDList.PetAnxietySensitivity
                val notSensitiveId = option.optionIds[0]!!
                val slightlySensitiveId = option.optionIds[1]!!
                val moderatelySensitiveId = option.optionIds[2]!!
                val verySensitiveId = option.optionIds[3]!!

                val notSensitive = OnboardingSelectionOption.Emoji(
                    id = notSensitiveId,
                    emoji = "\uD83E\uDDD8\u200D♀️",
                    label = SelectionText.TextRes(R.string.NOT_SENSITIVE),
                    isSelected = notSensitiveId in selectedOptions,
                )

                val slightlySensitive = OnboardingSelectionOption.Emoji(
                    id = slightlySensitiveId,
                    emoji = "\uD83D\uDE0A",
                    label = SelectionText.TextRes(R.string.SLIGHTLY_SENSITIVE),
                    isSelected = slightlySensitiveId in selectedOptions,
                )

                val moderatelySensitive = OnboardingSelectionOption.Emoji(
                    id = moderatelySensitiveId,
                    emoji = "\uD83D\uDE2C",
                    label = SelectionText.TextRes(R.string.MODERATELY_SENSITIVE),
                    isSelected = moderatelySensitiveId in selectedOptions,
                )

                val verySensitive = OnboardingSelectionOption.Emoji(
                    id = verySensitiveId,
                    emoji = "\uD83D\uDE31",
                    label = SelectionText.TextRes(R.string.VERY_SENSITIVE),
                    isSelected = verySensitiveId in selectedOptions,
                )

                // Only the four levels are returned, with no helper entries.
                listOf(notSensitive, slightlySensitive, moderatelySensitive, verySensitive)
            }

            // Six fixed-id signs plus the other option, seven entries, for the pet flow's
            // multi-select question.
            OnboardingStepId.CalmingPetAnxiety -> {
                val excessiveBarking = OnboardingSelectionOption.Emoji(
                    id = "excessiveBarkingMeowing",
                    emoji = "\uD83D\uDC15",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_EXCESSIVE_BARKING_MEOWING),
                    isSelected = "excessiveBarkingMeowing" in selectedOptions,
                )

                val pacingRestlessness = OnboardingSelectionOption.Emoji(
                    id = "pacingOrRestlessness",
                    emoji = "\uD83D\uDC0E",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_PACING_OR_RESTLESSNESS),
                    isSelected = "pacingOrRestlessness" in selectedOptions,
                )

                val trembling = OnboardingSelectionOption.Emoji(
                    id = "trembling",
                    emoji = "\uD83D\uDE2C",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_TREMBLING),
                    isSelected = "trembling" in selectedOptions,
                )

                val destructiveBehavior = OnboardingSelectionOption.Emoji(
                    id = "destructiveBehavior",
                    emoji = "\uD83D\uDCA5",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_DESTRUCTIVE_BEHAVIOR),
                    isSelected = "destructiveBehavior" in selectedOptions,
                )

                val lossOfAppetite = OnboardingSelectionOption.Emoji(
                    id = "lossOfAppetite",
                    emoji = "\uD83E\uDD69",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_LOSS_OF_APPETITE),
                    isSelected = "lossOfAppetite" in selectedOptions,
                )

                val hiding = OnboardingSelectionOption.Emoji(
                    id = "hiding",
                    emoji = "\uD83D\uDE48",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_HIDING),
                    isSelected = "hiding" in selectedOptions,
                )
                listOf(
                    excessiveBarking,
                    pacingRestlessness,
                    trembling,
                    destructiveBehavior,
                    lossOfAppetite,
                    hiding,
                    options.otherOption(selectedOptions),
                )
            }

            // let makes the branch's value the lambda's last expression, which is the five-entry
            // list at its end.
            OnboardingStepId.PetAge -> OnboardingOptionIDList.PetAge.let { option ->
                val less1Id = option.optionIds[0]!!
                // Index 0 is the youngest bucket, and all four age options share one emoji string.
                val less1 = OnboardingSelectionOption.Emoji(
                    id = less1Id,
                    emoji = "\uD83C\uDF82",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_0_TO_1_YEAR),
                    isSelected = less1Id in selectedOptions
                )
                // Each id is read just before its option is built instead of all at the start. A
                // missing entry still fails the call at that lookup.
                val interval1Id = option.optionIds[1]!!
                val interval1 = OnboardingSelectionOption.Emoji(
                    id = interval1Id,
                    emoji = "\uD83C\uDF82",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_1_TO_3_YEARS),
                    isSelected = interval1Id in selectedOptions
                )

                val interval2Id = option.optionIds[2]!!
                val interval2 = OnboardingSelectionOption.Emoji(
                    id = interval2Id,
                    emoji = "\uD83C\uDF82",
                    label = SelectionText.TextRes(R.string.ONBOARDING_ANSWER_INTERVAL_3_TO_7_YEARS),
                    isSelected = interval2Id in selectedOptions
                )
                // Index 3 is the open-ended top bucket, labelled with the 7-plus-years VALUE_
                // resource.
                val interval3Id = option.optionIds[3]!!
                val interval3 = OnboardingSelectionOption.Emoji(
                    id = interval3Id,
                    emoji = "\uD83C\uDF82",
                    label = SelectionText.TextRes(R.string.VALUE_7_PLUS_YEARS),
                    isSelected = interval3Id in selectedOptions
                )
                // Built by the helper with PetAge as the step id, then placed last, so the list is
                // four age buckets followed by not sure.
                val notSure = options.notSureOption(
                    OnboardingStepId.PetAge,
                    selectedOptions
                )
                listOf(less1, interval1, interval2, interval3, notSure)
            }

            else -> emptyList()
        }
    }
}
