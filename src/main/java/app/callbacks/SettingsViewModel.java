package app.callbacks;

import androidx.lifecycle.l1_2;

public final class SettingsViewModel extends l1_2 {
	
	public String title;
	public String query;
	/**
	 * autoRefresh starts true; title and query start null.
	 */
	public boolean autoRefresh = true;
}
