/*
 * Handles clicks on the feature testing screen, with the index choosing the action. The actions
 * adjust the 30-second play count or the launch count, show or reset consent state, or cycle the
 * ads geography setting. Each action changes a stored value through the activity's preferences or
 * app state, then refreshes the matching text in the screen's binding. Indexes 0 to 5 have their
 * own branches, and every other index increments the play count.
 */
package app.settings;

import android.content.SharedPreferences;
import android.view.View;

import app.prefs.AppPreferences;
import app.ui.binding.ActivityFeatureTestingBinding;
import com.renrivel.whitenoise.views.settings.FeatureTestingActivity;

/**
 * Click listener for feature testing actions.
 */
public final class FeatureTestingActionClickListener
implements View.OnClickListener {
    /**
     * Index of type of action to perform.
     */
    public final int index;

    /**
     * The instance.
     */
    public final FeatureTestingActivity activity;

    /**
     * Constructor.
     *
     * @param fragment FeatureTestingActivity instance.
     * @param action Index of type of action to perform.
     */
    public FeatureTestingActionClickListener(
            final FeatureTestingActivity fragment,
            final int action
    ) {
        super();
        this.index = action;
        this.activity = fragment;
    }

    @Override
    public final void onClick(final View v) {
        final FeatureTestingActivity activity = this.activity;
        switch (this.index) {
            case 0: {
                final SharedPreferences preferences = activity.getPreferences();
                // Decrements the stored count but floors it at zero: a stored 0 gives -1, which
                // Math.max turns back into 0.
                final int count = preferences.getInt("numberOf30sPlaysKey", 0) - 1;
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("numberOf30sPlaysKey", Math.max(0, count));
                // apply writes in the background, and the label is then built from the activity's
                // app state.
                editor.apply();
                ((ActivityFeatureTestingBinding) activity.getBinding()).playCountText
                        .setText("30s Play count: " + activity.getAppState().get_30SPlays());
                break;
            }
            case 1: {
                // Only refreshes the consent display; nothing is changed.
                activity.displayConsentAskedStatus();
                break;
            }
            case 2: {
                // Resets the consent information, then shows whether ads can be requested after
                // the reset.
                activity.getConsentInformation().reset();
                ((ActivityFeatureTestingBinding) activity.getBinding()).consentAskedText
                        .setText("Consent Asked: " + activity.getConsentInformation().canRequestAds());
                break;
            }
            case 3: {
                // Cycles the ads geography state 0 -> 1 -> 2 -> 0.
                final int state = activity.getAdsPreferences().getPrefs()
                        .getInt("adsGeographyState", 0);
                // Any stored value other than 0 or 1, such as 2 or an unexpected 5, goes back to
                // 0.
                if (state != 0) {
                    if (state != 1) {
                        final SharedPreferences.Editor editor =
                                activity.getAdsPreferences().getPrefs().edit();
                        editor.putInt("adsGeographyState", 0);
                        // commit writes synchronously, so displayAdsGeography reads the new state.
                        editor.commit();
                    } else {
                        final SharedPreferences.Editor editor =
                                activity.getAdsPreferences().getPrefs().edit();
                        editor.putInt("adsGeographyState", 2);
                        editor.commit();
                    }
                } else {
                    final SharedPreferences.Editor editor =
                            activity.getAdsPreferences().getPrefs().edit();
                    editor.putInt("adsGeographyState", 1);
                    editor.commit();
                }
                activity.displayAdsGeography();
                break;
            }
            case 4: {
                final AppPreferences appPreferences = activity.getAppState();
                // Increments through app state, then reads the new launch count back for the
                // label.
                appPreferences.incrementLaunches();
                ((ActivityFeatureTestingBinding) activity.getBinding()).launchCountText
                        .setText("Launch count: " + appPreferences.getLaunches());
                break;
            }
            case 5: {
                final SharedPreferences preferences = activity.getPreferences();
                // Applies the same zero floor as the play count: a stored 3 becomes 2, and a
                // stored 0 stays 0.
                final int count = preferences.getInt("numberOfLaunchesKey", 0) - 1;
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("numberOfLaunchesKey", Math.max(0, count));
                editor.apply();
                ((ActivityFeatureTestingBinding) activity.getBinding()).launchCountText
                        .setText("Launch count: " + activity.getAppState().getLaunches());
                break;
            }
            default: {
                final AppPreferences appPreferences = activity.getAppState();
                // Index 6 and any other unlisted index increment the 30-second play count.
                appPreferences.increment30sPlays();
                ((ActivityFeatureTestingBinding) activity.getBinding()).playCountText
                        .setText("30s Play count: " + appPreferences.get_30SPlays());
                break;
            }
        }
    }
}
