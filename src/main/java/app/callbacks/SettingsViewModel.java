/*
 * Plain ViewModel holding a title, a query and an auto-refresh flag that defaults to on.
 */
package app.callbacks;

import androidx.lifecycle.ViewModel;

public final class SettingsViewModel extends ViewModel {
	
	public String title;
	public String query;
	public boolean autoRefresh = true;
}
