/*
 * Builds Glide request options in a subclass whose instance methods mostly call the superclass or
 * a sibling method and cast the result to GlideOptions, so chained calls keep this type. Each
 * static factory starts from a new instance and applies one setting, except six that build their
 * instance once, call autoClone, and keep it in a static field for reuse. Many settings come in
 * pairs: the name ending in Options returns GlideOptions and does the work, while the plain name
 * returns g7.a_2 and just delegates to it.
 */
package studios.slumber.common.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import g7.h_2;

import o6.b_2;
import o6.f_2;
import o6.i_2;
import o6.n_2;

import q6.k_2;

import x6.g_2;
import x6.m_2;
import x6.o_2;
import x6.t_2;

public final class GlideOptions extends h_2 implements Cloneable {
  /**
   * Lazily built shared instances, one per cached factory; each stays null until its factory first
   * runs.
   */
  private static GlideOptions fitCenterTransform0;
  private static GlideOptions centerInsideTransform1;
  private static GlideOptions centerCropTransform2;
  private static GlideOptions circleCropTransform3;
  private static GlideOptions noTransformation4;
  private static GlideOptions noAnimation5;
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
 }
  @NonNull
  public static GlideOptions centerCropTransform() {
    // The first call builds the instance and applies autoClone to it; later calls return that same
    // object, so every caller shares it. Because autoClone is applied, a caller that changes the
    // shared instance gets a copy instead of altering the cached one.
    if(centerCropTransform2 == null) {
      centerCropTransform2 = new GlideOptions().centerCropOptions().autoClone();
   }
    return centerCropTransform2;
 }
  @NonNull
  public static GlideOptions fitCenterTransform() {
    if(fitCenterTransform0 == null) {
      fitCenterTransform0 = new GlideOptions().fitCenterOptions().autoClone();
   }
    return fitCenterTransform0;
 }
  @NonNull
  public static GlideOptions centerInsideTransform() {
    if(centerInsideTransform1 == null) {
      centerInsideTransform1 = new GlideOptions().centerInsideOptions().autoClone();
   }
    return centerInsideTransform1;
 }
  @NonNull
  public static GlideOptions circleCropTransform() {
    if(circleCropTransform3 == null) {
      circleCropTransform3 = new GlideOptions().circleCropOptions().autoClone();
   }
    return circleCropTransform3;
 }
  @NonNull
  public static GlideOptions bitmapTransform(@NonNull n_2 transformation) {
    // This factory keeps no cache and makes a new instance on each call, because the result
    // depends on the transformation passed in.
    return new GlideOptions().transform(transformation);
 }
  @NonNull
  public static GlideOptions noTransformation() {
    if(noTransformation4 == null) {
      // noTransformation caches the result of dontTransform in the same way.
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
   }
    return noTransformation4;
 }
  @NonNull
  public static <T>GlideOptions option(@NonNull i_2 option, @NonNull T value) {
    // Like every factory that takes an argument, this one is uncached, and the option key and
    // value go straight to set.
    return new GlideOptions().set(option, value);
 }
  @NonNull
  public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
    return new GlideOptions().decode(clazz);
 }
  @NonNull
  public static GlideOptions diskCacheStrategyOf(@NonNull k_2 strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
 }
  @NonNull
  public static GlideOptions noAnimation() {
    if(noAnimation5 == null) {
      // noAnimation caches the result of dontAnimateOptions, so all callers share one auto-cloning
      // instance.
      noAnimation5 = new GlideOptions().dontAnimateOptions().autoClone();
   }
    return noAnimation5;
 }
  @NonNull
  public static GlideOptions timeoutOf(int value) {
    return new GlideOptions().timeoutOptions(value);
 }
  @NonNull
  public static GlideOptions errorOf(int id) {
    return new GlideOptions().error(id);
 }
  @NonNull
  public static GlideOptions errorOf(Drawable drawable) {
    return new GlideOptions().error(drawable);
 }
  @NonNull
  public static GlideOptions placeholderOf(int id) {
    return new GlideOptions().placeholder(id);
 }
  @NonNull
  public static GlideOptions placeholderOf(Drawable drawable) {
    return new GlideOptions().placeholder(drawable);
 }
  @NonNull
  public static GlideOptions priorityOf(@NonNull com.bumptech.glide.Priority priority) {
    return new GlideOptions().priority(priority);
 }
  @NonNull
  public static GlideOptions formatOf(@NonNull b_2 format) {
    return new GlideOptions().format(format);
 }
  @NonNull
  public static GlideOptions frameOf(long value) {
    return new GlideOptions().frameOptions(value);
 }
  @NonNull
  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions().override(width, height);
 }
  @NonNull
  public static GlideOptions overrideOf(int size) {
    // Delegates through overrideSize to override(size, size), so overrideOf(200) gives a 200 by
    // 200 override.
    return new GlideOptions().overrideSize(size);
 }
  @NonNull
  public static GlideOptions signatureOf(@NonNull f_2 signature) {
    return new GlideOptions().signature(signature);
 }
  @NonNull
  public static GlideOptions sizeMultiplierOf(float value) {
    return new GlideOptions().sizeMultiplier(value);
 }
  @NonNull
  public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return new GlideOptions().skipMemoryCache(skipMemoryCache);
 }
  @NonNull
  public static GlideOptions encodeQualityOf(int value) {
    return new GlideOptions().encodeQualityOptions(value);
 }
  @NonNull
  public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormatOptions(format);
 }
  @NonNull
  public static GlideOptions downsampleOf(@NonNull m_2 strategy) {
    return new GlideOptions().downsample(strategy);
 }
  @Override
  @NonNull
  public GlideOptions sizeMultiplier(float sizeMultiplier) {
    // Like the other overrides below, this adds no behaviour: it calls the superclass and casts
    // the result back, which works only while the superclass returns an instance of this class.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
 }
  @Override
  @NonNull
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
 }
  @Override
  @NonNull
  public GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
 }
  @Override
  @NonNull
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
 }
  @Override
  @NonNull
  public GlideOptions diskCacheStrategy(@NonNull k_2 strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
 }
  @Override
  @NonNull
  public GlideOptions priority(@NonNull com.bumptech.glide.Priority priority) {
    return (GlideOptions) super.priority(priority);
 }
  @Override
  @NonNull
  public GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
 }
  @Override
  @NonNull
  public GlideOptions placeholder(int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
 }
  @Override
  @NonNull
  public GlideOptions fallback(Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
 }
  @Override
  @NonNull
  public GlideOptions fallback(int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
 }
  @Override
  @NonNull
  public GlideOptions error(Drawable drawable) {
    return (GlideOptions) super.error(drawable);
 }
  @Override
  @NonNull
  public GlideOptions error(int resourceId) {
    return (GlideOptions) super.error(resourceId);
 }
  @Override
  @NonNull
  public GlideOptions theme(Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
 }
  @Override
  @NonNull
  public GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
 }
  @Override
  @NonNull
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
 }
  @Override
  @NonNull
  public GlideOptions signature(@NonNull f_2 signature) {
    return (GlideOptions) super.signature(signature);
 }
  @Override
  @NonNull
  public GlideOptions downsample(@NonNull m_2 strategy) {
    return (GlideOptions) super.downsample(strategy);
 }
  @Override
  @NonNull
  public GlideOptions decode(@NonNull Class<?> clazz) {
    return (GlideOptions) super.decode(clazz);
 }
  @Override
  @NonNull
  public GlideOptions format(@NonNull b_2 format) {
    return (GlideOptions) super.format(format);
 }
  @Override
  @NonNull
  public GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
 }
  @Override
  @NonNull
  public GlideOptions transform(@NonNull n_2 transformation) {
    // Passes true to the two-argument transform. optionalTransformOptions passes false for the
    // same transformation, and that flag is the only difference between the two paths.
    return (GlideOptions) transform(transformation, true);
 }
  @Override
  @NonNull
  public <Y>GlideOptions set(@NonNull i_2 option, @NonNull Y value) {
    return (GlideOptions) super.set(option, value);
 }
  @NonNull
  public g7.a_2 optionalCircleCrop() {
    return optionalCircleCropOptions();
 }
  @NonNull
  public GlideOptions optionalCircleCropOptions() {
    // Uses the same transformation type as circleCropOptions, but pairs it with m_2.c rather than
    // m_2.b and applies it through optionalTransform.
    return (GlideOptions) this.optionalTransform(
      m_2.c, 
      new x6.i_2());
 }
  @NonNull
  public g7.a_2 optionalTransform(@NonNull n_2 transformation) {
    return optionalTransformOptions(transformation);
 }
  @NonNull
  public GlideOptions optionalTransformOptions(@NonNull n_2 transformation) {
    return (GlideOptions) transform(transformation, false);
 }
  @NonNull
  public g7.a_2 optionalTransform(@NonNull Class c, @NonNull n_2 transformation) {
    return optionalTransformOptions(c, transformation);
 }
  @NonNull
  public <Y>GlideOptions optionalTransformOptions(@NonNull Class<Y> clazz, @NonNull n_2 transformation) {
    // The class-specific variant follows the same rule, passing false where
    // transformOptions(Class, n_2) passes true.
    return (GlideOptions) transform(clazz, transformation, false);
 }
  @NonNull
  public GlideOptions centerCropOptions() {
    // Applies a new g_2 together with m_2.c through the two-argument transform; a fresh
    // transformation object is created on every call.
    return (GlideOptions) this.transform(
      m_2.c, 
      new g_2());
 }
  /**
   * Plain-named variants such as this one return g7.a_2 and delegate, so both entry points share
   * one implementation.
   */
  @NonNull
  public g7.a_2 centerCrop() {
    return centerCropOptions();
 }
  @NonNull
  public GlideOptions fitCenterOptions() {
    // Unlike centerCrop and circleCrop, fit-center and center-inside go through b with a trailing
    // true rather than through transform.
    return (GlideOptions) this.b(
      m_2.a, 
      new t_2(), 
      true);
 }
  @NonNull
  public GlideOptions centerInsideOptions() {
    return (GlideOptions) this.b(
      m_2.b, 
      new x6.h_2(), 
      true);
 }
  @NonNull
  public g7.a_2 centerInside() {
    return centerInsideOptions();
 }
  @NonNull
  public g7.a_2 fitCenter() {
    return fitCenterOptions();
 }
  @NonNull
  public GlideOptions circleCropOptions() {
    return (GlideOptions) this.transform(
      m_2.b, 
      new x6.i_2());
 }
  @NonNull
  public g7.a_2 circleCrop() {
    return circleCropOptions();
 }
  @SafeVarargs
  @NonNull
  public final GlideOptions transformOptions(@NonNull n_2... transformations) {
    // Chooses by array length: two or more transformations are wrapped into one o6.g_2 applied
    // with true, exactly one goes to transform(n_2), and an empty array adds nothing and returns
    // the result of selfOrThrowIfLocked. For example, three transformations become a single o6.g_2
    // that holds all three.
    return (GlideOptions) ((transformations.length > 1)
        ? this.transform(
          new o6.g_2(
            transformations
         ), 
          true
       )
        : ((transformations.length == 1)
            ? this.transform(transformations[0])
            :  this.selfOrThrowIfLocked()));
 }
  @NonNull
  @SafeVarargs
  public final g7.a_2 transform(@NonNull n_2... transformations) {
    // Delegates to transformOptions, so the length rule there applies to this entry point as well.
    return transformOptions(transformations);
 }
  @NonNull
  public <Y>GlideOptions transformOptions(@NonNull Class<Y> clazz, @NonNull n_2 transformation) {
    return (GlideOptions) transform(clazz, transformation, true);
 }
  @NonNull
  public g7.a_2 transform(@NonNull Class c, @NonNull n_2 transformation) {
    return transformOptions(c, transformation);
 }
  @Deprecated
  @SafeVarargs
  @NonNull
  public final GlideOptions transformsOptions(@NonNull n_2... transformations) {
    // Unlike transformOptions, this always wraps the array in o6.g_2, even when it holds one
    // transformation or none.
    return (GlideOptions) transform(new o6.g_2(transformations), true);
 }
  @Deprecated
  @NonNull
  @SafeVarargs
  public final g7.a_2 transforms(@NonNull n_2... transformations) {
    return transformsOptions(transformations);
 }
  @NonNull
  public GlideOptions dontAnimateOptions() {
    // dontAnimate, timeout, disallowHardwareConfig, encodeFormat, encodeQuality and frame all
    // reduce to set with a fixed option key, so each one adds a single key-value entry to this
    // request.
    return (GlideOptions) set(
      b7.k_2.b, 
      true);
 }
  @NonNull
  public g7.a_2 dontAnimate() {
    return dontAnimateOptions();
 }
  @NonNull
  public GlideOptions timeoutOptions(int value) {
    return (GlideOptions) set(
      v6.a_2.b, 
      value);
 }
  @NonNull
  public g7.a_2 timeout(int value) {
    return timeoutOptions(value);
 }
  @NonNull
  public GlideOptions disallowHardwareConfigOptions() {
    return (GlideOptions) set(
      o_2.i, 
      false);
 }
  @NonNull
  public g7.a_2 disallowHardwareConfig() {
    return disallowHardwareConfigOptions();
 }
  @NonNull
  public GlideOptions encodeFormatOptions(@NonNull Bitmap.CompressFormat format) {
    k7.f_2.c(format, "Argument must not be null");
    return (GlideOptions) set(
      x6.b_2.c, 
      format);
 }
  @NonNull
  public g7.a_2 encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return encodeFormatOptions(format);
 }
  @NonNull
  public GlideOptions encodeQualityOptions(int value) {
    return (GlideOptions) set(
      x6.b_2.b, 
      value);
 }
  @NonNull
  public g7.a_2 encodeQuality(int value) {
    return encodeQualityOptions(value);
 }
  @NonNull
  public GlideOptions overrideSize(int value) {
    return (GlideOptions) override(value, value);
 }
  @NonNull
  public g7.a_2 override(int value) {
    return overrideSize(value);
 }
  @NonNull
  public GlideOptions frameOptions(long value) {
    // The frame value is stored as the given long under the VideoDecoder.TARGET_FRAME key.
    return (GlideOptions) set(
      com.bumptech.glide.load.resource.bitmap.VideoDecoder.TARGET_FRAME, 
      value);
 }
  @NonNull
  public g7.a_2 frame(long value) {
    return frameOptions(value);
 }
  @Override
  @NonNull
  public GlideOptions apply(@NonNull g7.a_2 options) {
    // Merging in another options object keeps the GlideOptions type through the same cast.
    return (GlideOptions) super.apply(options);
 }
  @Override
  @NonNull
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
 }
  @Override
  @NonNull
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
 }
  @Override
  @NonNull
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
 }
  @Override
  @NonNull
  public GlideOptions lock() {
    // Returns this instead of the superclass's return value, so the type stays GlideOptions
    // without a cast.
    super.lock();
    return this;
 }
  @Override
  @NonNull
  public GlideOptions autoClone() {
    // Used by the cached factories above; the object returned here is what those static fields
    // hold.
    return (GlideOptions) super.autoClone();
 }
}
