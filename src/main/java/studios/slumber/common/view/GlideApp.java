/*
 * Exposes static entry points onto Glide: the with overloads find a request manager for a context,
 * activity, fragment or view and cast it to GlideRequests, and the remaining methods pass
 * initialization, tear-down and cache-directory calls straight to Glide. Because of these casts,
 * every request manager that gets returned must be a GlideRequests, or these calls throw
 * ClassCastException. The view overload does the most work: on the main thread it maps the view to
 * the fragment that hosts it, so loads follow that fragment's lifecycle rather than the whole
 * activity's.
 */
package studios.slumber.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import d7.m_2;

import java.io.File;

import k7.f_2;
import k7.o_2;

import w.e_2;

import x6.x_2;

public final class GlideApp {
  private GlideApp() {}
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
 }
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    // Only the application context is used, so the activity passed in does not bound the request's
    // lifetime.
    return (GlideRequests) Glide.with(activity.getApplicationContext());
 }
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    f_2.c(activity,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    return (GlideRequests) Glide.get(activity).f.e(activity);
 }
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    Context context = fragment.getContext();
    f_2.c(context,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    return (GlideRequests) Glide.get(context).f.d(fragment);
 }
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    // The older framework fragment is likewise reduced to its activity's application context.
    Context activity = fragment.getActivity();
    f_2.c(activity,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    return (GlideRequests) Glide.with(activity.getApplicationContext());
 }
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    Context context = view.getContext();
    f_2.c(context,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    m_2 retriever = Glide.get(context).f;
    RequestManager requestManager;
    // Off the main thread no view-to-fragment lookup is tried, and the application context is used
    // instead.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      requestManager = retriever.c(view.getContext().getApplicationContext());
    } else {
      f_2.c(view.getContext(), "Unable to obtain a request manager for a view without a Context");
      Activity activity = m_2.a(view.getContext());
      // A context that yields no activity, or an activity that is not a FragmentActivity, falls
      // back to the application context.
      if (activity == null) {
        requestManager = retriever.c(view.getContext().getApplicationContext());
      } else if (activity instanceof FragmentActivity) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        e_2 viewToFragment = retriever.c;
        // The shared map is cleared before it is filled and again after the walk, so entries from
        // one call never leak into the next or keep views referenced.
        viewToFragment.clear();
        m_2.b(fragmentActivity.getSupportFragmentManager().c.f(), viewToFragment);
        View content = fragmentActivity.findViewById(android.R.id.content);
        Fragment fragment = null;
        // Walk up from the view until a fragment hosting it is found or the content view is reached.
        for (; !view.equals(content); view = (View) view.getParent()) {
          fragment = (Fragment) viewToFragment.get(view);
          // The walk also stops when the parent is not a View, because the next step casts the
          // parent to View.
          if (fragment != null || !(view.getParent() instanceof View)) {
            break;
          }
        }
        viewToFragment.clear();
        // With no hosting fragment found, the whole activity supplies the request manager.
        requestManager = fragment != null ? retriever.d(fragment) : retriever.e(fragmentActivity);
      } else {
        requestManager = retriever.c(view.getContext().getApplicationContext());
      }
    }
    return (GlideRequests) requestManager;
 }
  public static void enableHardwareBitmaps() {
    x_2 hardwareConfigState = x_2.a();
    o_2.a();
    hardwareConfigState.d.set(true);
 }
  @NonNull
  public static Glide get(@NonNull Context context) {
    return Glide.get(context);
 }
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Uses the default cache directory name image_manager_disk_cache.
    return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
 }
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
 }
  @Deprecated
  public static void init(Glide glide) {
    // The class lock keeps the tear-down of the current value and the installation of the new one
    // together, and tearDown runs only when the field is already set.
    synchronized(Glide.class) {
      {
        if(Glide.w != null) {
          Glide.tearDown();
       };
        Glide.w = glide;
     };
   }
 }
  public static void init(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
    // The generated module is obtained before the lock is taken; only tear-down and setup run
    // under the lock.
    GeneratedAppGlideModule annotationGeneratedModule = Glide.b(context);
    synchronized(Glide.class) {
      if(Glide.w != null) {
        Glide.tearDown();
     }
      Glide.d(context, builder, annotationGeneratedModule);
   }
 }
  public static void isInitialized() {
    synchronized(Glide.class) {
      return;
   }
 }
  public static void tearDown() {
    Glide.tearDown();
 }
}
