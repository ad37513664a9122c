/*
 * Saves the date chosen in one of four date dialogs as a millisecond timestamp, then refreshes the
 * matching label on the feature testing screen. Index 0 sets the nag screen timestamp, and indexes
 * 1 and 2 write the last review request and install date keys in the activity's preferences. Any
 * other index sets the battery optimizer alert timestamp.
 */
package app.settings;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.widget.DatePicker;

import com.renrivel.whitenoise.views.settings.FeatureTestingActivity;

import java.util.Calendar;

/**
 * Stores the date picked in one of the feature testing date dialogs.
 */
public final class FeatureTestingDateListener
implements DatePickerDialog.OnDateSetListener {
    /**
     * Index of the type of date dialog this instance is.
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
     * @param type Index of the type of date dialog this instance is.
     */
    public FeatureTestingDateListener(
            final FeatureTestingActivity fragment,
            final int type
    ) {
        super();
        this.index = type;
        this.activity = fragment;
    }

    @Override
    public final void onDateSet(
            final DatePicker view,
            final int year,
            final int month,
            final int dayOfMonth
    ) {
        switch (this.index) {
            case 0: {
                // Starts from the current moment and replaces only year, month and day, so the
                // time of day comes from now. Month is zero-based in both DatePicker and Calendar,
                // so March arrives as 2.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // getTime().getTime() gives epoch milliseconds for the picked date.
                this.activity.getAppState().setNagScreenTimestamp(calendar.getTime().getTime());
                this.activity.displayLastPaywallDisplay();
                break;
            }
            case 1: {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                final SharedPreferences.Editor editor = this.activity.getPreferences().edit();
                editor.putLong("lastReviewRequestTimestampKey", calendar.getTime().getTime());
                // commit writes synchronously, so the display call right after it reads the new
                // value.
                editor.commit();
                this.activity.displayLastReviewRequest();
                break;
            }
            case 2: {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                final SharedPreferences.Editor editor = this.activity.getPreferences().edit();
                editor.putLong("installDateKey", calendar.getTime().getTime());
                editor.commit();
                this.activity.displayInstallDate();
                break;
            }
            default: {
                // Index 3 and any other unlisted index store the battery optimizer alert date.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                this.activity.getAppState().setBatteryOptimizerAlertTimestamp(calendar.getTime().getTime());
                this.activity.displayLastBatteryOptimizerAlert();
                break;
            }
        }
    }
}
