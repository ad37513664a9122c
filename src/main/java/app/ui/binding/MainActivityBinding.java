/*
 * Inflates the main activity layout and exposes its views: the root, an ad banner, bottom
 * navigation, top and bottom bars, the fragment container, an included drawer layout and a
 * toolbar. inflate looks each view up by ID and passes it to the constructor. The constructor
 * stores each view twice, under the layout-oriented names and under the alias names declared below
 * it. The fade overlay is not a constructor argument and is found by ID on the root during
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.renrivel.whitenoise.R;

import included.IncludedLayoutBinding;

public final class MainActivityBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AdView adView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final IncludedLayoutBinding drawer;

  @NonNull
  public final Toolbar toolbar;

  public MainActivityBinding(@NonNull final ConstraintLayout root, @NonNull final AdView adView,
                             @NonNull final BottomNavigationView bottomNavigation, @NonNull final ConstraintLayout topBar,
                             @NonNull final ConstraintLayout bottomBar, @NonNull final FragmentContainerView fragmentContainer,
                             @NonNull final IncludedLayoutBinding drawer, @NonNull final Toolbar toolbar) {
    this.root = root;
    this.adView = adView;
    this.bottomNavigation = bottomNavigation;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.fragmentContainer = fragmentContainer;
    this.drawer = drawer;
    this.toolbar = toolbar;
    // Each alias points at the same object as its primary field, so a view can be reached through
    // either name; changing one assignment without the other makes the two names disagree.
    this.mainLayout = root;
    this.bannerAdView = adView;
    this.navHostFragment = fragmentContainer;
    this.controlsContainer = bottomBar;
    // permissionSnackbar and cardLayout both refer to the single drawer binding built in inflate.
    this.permissionSnackbar = drawer;
    this.cardLayout = drawer;
    // This lookup needs root to already contain its children, which holds when the fully inflated
    // tree comes from inflate.
    this.fadeOverlay = root.findViewById(R.id.fadeOverlay);
  }

  // The names MainActivity and its callbacks use for these views.
  @NonNull public final ConstraintLayout mainLayout;
  @NonNull public final AdView bannerAdView;
  @NonNull public final FragmentContainerView navHostFragment;
  @NonNull public final ConstraintLayout controlsContainer;
  @NonNull public final IncludedLayoutBinding permissionSnackbar;
  @NonNull public final IncludedLayoutBinding cardLayout;
  @NonNull public final View fadeOverlay;

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false the view is attached nowhere, so the caller must
    // add getRoot() to the window itself.
    View view = inflater.inflate(R.layout.activity_main, null, false);
    // The inflated root must be a ConstraintLayout. IDs map to constructor slots by position: for
    // example, controlsContainer becomes bottomBar, and permissionSnackbar is wrapped in a new
    // IncludedLayoutBinding.
    return new MainActivityBinding((ConstraintLayout) view, view.findViewById(R.id.bannerAdView),
        view.findViewById(R.id.bottomNavigation), view.findViewById(R.id.topBar),
        view.findViewById(R.id.controlsContainer), view.findViewById(R.id.navHostFragment),
        new IncludedLayoutBinding(view.findViewById(R.id.permissionSnackbar)), view.findViewById(R.id.toolbar));
  }

  @NonNull
  @Override
  public final View getRoot() {
    return this.root;
  }
}
