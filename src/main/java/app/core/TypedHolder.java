/*
 * Packs many unrelated roles into one class: each constructor sets `kind` and fills the shared
 * fields owner, target, extra and flag with objects for one role, and each method casts those
 * fields without checks, so it only works on an instance built by the matching constructor. The
 * roles include a bean property-name resolver, a re-entrancy-guarded Glide registry supplier, a
 * lazily cached SharedPreferences string, a disk cache editor, a Custom Tabs intent builder, a
 * Firebase Messaging auto-init reader, a stream observer that switches to a fallback source when
 * the first source completes empty, a subtitle-wrapping output sink, a key/value updater that
 * coalesces disk writes, and a linked-entry toString helper. `flag` means something different in
 * each role, such as a re-entrancy guard, a loaded marker, a naming mode or an omit-nulls switch.
 */
package app.core;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Trace;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.firebase.messaging.FirebaseMessaging;

import app.media.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.media2.AnnotationArgumentCollector;

// Multi-purpose holder; `kind` selects the role an instance plays.
public class TypedHolder implements provider.LazySupplier, collect.Scheduler, rx.StreamObserver, extract.OutputSink {
   /**
    * Fixed by the constructor; only toString reads it, to choose the linked-entry format for kind
    * 11.
    */
   public final int kind;
   /**
    * Not final because some roles replace it later: appendEntry and putString advance it to the
    * list tail, and buildTabsIntent may store new ActivityOptions in it.
    */
   public Object owner;
   public final Object target;
   /**
    * Mutable per role: a cached preference value, an auto-init Boolean, a pending-write reference
    * or the list head.
    */
   public Object extra;
   public boolean flag;

   /**
    * Kind 9 without a session: the VIEW intent carries no package, and buildTabsIntent adds a null
    * session binder later.
    */
   public TypedHolder() {
      this.kind = 9;
      this.target = new Intent("android.intent.action.VIEW");
      this.extra = new colors.ColorParamsBuilder();
      this.flag = true;
   }

   /**
    * Kind 2: extra and flag stay null and false until ensureAutoInit first runs.
    */
   public TypedHolder(FirebaseMessaging messaging, events.EventSubscriber subscriber) {
      this.kind = 2;
      this.owner = messaging;
      this.target = subscriber;
   }

   /**
    * Kind 8: for an entry that is not yet readable, extra gets one written-marker per cache value;
    * getFile sets index 0.
    */
   public TypedHolder(diskcache.Database cache, diskcache.CacheEntry entry) {
      this.kind = 8;
      this.owner = cache;
      this.target = entry;
      this.extra = entry.readable ? null : new boolean[cache.valueCount];
   }

   /**
    * Kind 7: the internal map gets a size of 8192 instead of 1024; the false mark means no change
    * is waiting to be written, and extra holds at most one queued write task.
    */
   public TypedHolder(AnnotationArgumentCollector metadata, boolean internal) {
      this.kind = 7;
      this.owner = metadata;
      this.extra = new AtomicReference<>(null);
      this.flag = internal;
      keys.KeyValueMap keysMap = new keys.KeyValueMap(internal ? 8192 : 1024);
      this.target = new AtomicMarkableReference<>(keysMap, false);
   }

   /**
    * Kind 6: flag stays true until the first onNext, and replaceDisposable reads owner as an
    * AtomicReference slot.
    */
   public TypedHolder(rx.StreamObserver downstream, sources.Source fallback) {
      this.kind = 6;
      this.target = downstream;
      this.extra = fallback;
      this.flag = true;
      this.owner = new slots.HandleSlot(2);
   }

   /**
    * Kind 5: flag false and extra null mean the value has not been read yet; getStoredValue loads
    * it on first use.
    */
   public TypedHolder(PreferenceStore store, String key) {
      this.kind = 5;
      this.owner = store;
      com.google.android.gms.common.internal.b0_2.e(key);
      this.target = key;
   }

   /**
    * Kind 4: flag starts false, so start uses the initial delay rather than the regular one.
    */
   public TypedHolder(collect.GarbageCollector collector, async.TaskQueue queue, collect.LocalCache cache) {
      this.kind = 4;
      this.owner = collector;
      this.flag = false;
      this.target = queue;
      this.extra = cache;
   }

   /**
    * Kind 0: owner is the setter prefix, while target and extra hold the getter and boolean-getter
    * prefixes; flag chooses between lowerFirstCapital and lowerLeadingCapitals.
    */
   public TypedHolder(config.MapperSettings settings, String mutatorPrefix) {
      this.kind = 0;
      this.flag = settings.isEnabled(features.MapperOption.USE_STD_BEAN_NAMING);
      this.owner = mutatorPrefix;
      this.target = "get";
      this.extra = "is";
   }

   public TypedHolder(tabs.TabSession session) {
      this.kind = 9;
      this.target = new Intent("android.intent.action.VIEW");
      this.extra = new colors.ColorParamsBuilder();
      this.flag = true;
      // With a session, the intent is pinned to the session's browser package and carries its
      // callback binder under the session key, which buildTabsIntent then leaves untouched.
      if (session != null) {
         ((Intent)this.target).setPackage(session.componentName.getPackageName());
         tabs.SessionCallback callback = session.callback;
         Bundle bundle = new Bundle();
         bundle.putBinder("android.support.customtabs.extra.SESSION", callback);
         ((Intent)this.target).putExtras(bundle);
      }

   }

   /**
    * Kind 3: owner is a handler on the background looper, and extra is built from this holder, a
    * second handler on the event looper, and the listener.
    */
   public TypedHolder(Context context, Looper backgroundLooper, Looper eventLooper, playback.NoisyListener listener, timing.TimeSource clock) {
      this.kind = 3;
      this.target = context.getApplicationContext();
      this.owner = clock.createHandler(backgroundLooper, null);
      this.extra = new com.bugsnag.android.t_2(this, clock.createHandler(eventLooper, null), listener);
   }

   public TypedHolder(com.bumptech.glide.b_2 glide, List moduleList, modules.GeneratedModule generatedModule) {
      this.kind = 1;
      this.target = glide;
      this.extra = moduleList;
      this.owner = generatedModule;
   }

   /**
    * Kind 10: owner maps track ids to the wrappers created for type-3 tracks.
    */
   public TypedHolder(extract.OutputSink output, subtitle.ParserFactory parserFactory) {
      this.kind = 10;
      this.target = output;
      this.extra = parserFactory;
      this.owner = new SparseArray<>();
   }

   public TypedHolder(String className) {
      this.kind = 11;
      // Kind 11: owner and extra start at the same head sentinel; extra stays on the head for
      // toString, and owner moves to each appended tail.
      this.owner = this.extra = new entries.ValueEntry(22);
      this.flag = false;
      this.target = className;
   }

   @Override
   public Object get() {
      // Guards against re-entrant registry creation.
      if (this.flag) {
         throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
      }
      Trace.beginSection(platform.TraceNames.sectionName("Glide registry"));
      // Set before building so a nested call throws above; the finally clears it even if building
      // fails, so a later call can try again.
      this.flag = true;
      try {
         return com.google.common.util.concurrent.f0_2.j((com.bumptech.glide.b_2)this.target, (List)this.extra, (modules.GeneratedModule)this.owner);
      } finally {
         this.flag = false;
         Trace.endSection();
      }
   }

   @Override
   public void delegateEvent(extract.SeekIndex seekIndex) {
      ((extract.OutputSink)this.target).delegateEvent(seekIndex);
   }

   /**
    * Forwards readiness first, then, only if some non-type-3 track was requested, sets flushed on
    * every cached subtitle wrapper.
    */
   @Override
   public void markReady() {
      SparseArray tracks = (SparseArray)this.owner;
      ((extract.OutputSink)this.target).markReady();
      if (this.flag) {
         for(int i = 0; i < tracks.size(); ++i) {
            ((subtitle.TranscodingTrack)tracks.valueAt(i)).flushed = true;
         }
      }

   }

   @Override
   public extract.TrackSink track(int id, int type) {
      SparseArray tracks = (SparseArray)this.owner;
      extract.OutputSink output = (extract.OutputSink)this.target;
      // Type 3 tracks are wrapped once per id: calling track(5, 3) twice asks the output for track
      // 5 only once and returns the same wrapper both times. Other types go straight to the output
      // and set the flag that markReady checks.
      if (type != 3) {
         this.flag = true;
         return output.track(id, type);
      } else {
         subtitle.TranscodingTrack track = (subtitle.TranscodingTrack)tracks.get(id);
         if (track != null) {
            return track;
         } else {
            track = new subtitle.TranscodingTrack(output.track(id, type), (subtitle.ParserFactory)this.extra);
            tracks.put(id, track);
            return track;
         }
      }
   }

   @Override
   public void onComplete() {
      // flag is still true only if no item arrived, so an empty completion subscribes this
      // observer to the fallback; clearing flag first means the fallback's own completion is
      // forwarded downstream, which limits the switch to once.
      if (this.flag) {
         this.flag = false;
         ((sources.Source)this.extra).subscribe(this);
      } else {
         ((rx.StreamObserver)this.target).onComplete();
      }
   }

   @Override
   public void onError(Throwable error) {
      ((rx.StreamObserver)this.target).onError(error);
   }

   @Override
   public void onNext(Object value) {
      // The first item clears flag, so a later completion ends the stream instead of switching to
      // the fallback.
      if (this.flag) {
         this.flag = false;
      }

      ((rx.StreamObserver)this.target).onNext(value);
   }

   // Swaps in the new handle and disposes the previous one; if the slot is already disposed, the new handle is disposed instead.
   @Override
   public void replaceDisposable(disposal.Handle next) {
      AtomicReference slot = (AtomicReference)this.owner;

      while(true) {
         disposal.Handle current = (disposal.Handle)slot.get();
         if (current == handlestate.HandleState.DISPOSED) {
            if (next != null) {
               next.dispose();
            }

            return;
         }

         // The inner loop retries the swap while the slot still holds the value read; if another
         // thread changed it, the outer loop rereads it and checks again for the disposed marker.
         do {
            if (slot.compareAndSet(current, next)) {
               if (current != null) {
                  current.dispose();
               }

               return;
            }
         } while(slot.get() == current);
      }
   }

   /**
    * apply() updates the in-memory preferences immediately and writes to disk in the background;
    * the cached copy in extra is updated to match.
    */
   public void setStoredValue(String value) {
      PreferenceStore store = (PreferenceStore)this.owner;
      SharedPreferences.Editor editor = store.getPreferences().edit();
      editor.putString((String)this.target, value);
      editor.apply();
      this.extra = value;
   }

   public void release() throws IOException {
      // Ends this editor's edit through the owning cache, passing false; any IOException from the
      // cache reaches the caller.
      diskcache.Database.completeEdit((diskcache.Database)this.owner, this, false);
   }

   /**
    * Stored as a string in an unconditional entry, so toString prints it even when null values are
    * omitted.
    */
   public void putLong(long value, String name) {
      this.putString(name, String.valueOf(value));
   }

   /**
    * Appends a plain entry at the tail and moves owner to it, keeping insertion order for
    * toString; when flag is true, a null value here is skipped in the output.
    */
   public void appendEntry(Object value, String name) {
      entries.ValueEntry entry = new entries.ValueEntry(22);
      ((entries.ValueEntry)this.owner).next = entry;
      this.owner = entry;
      entry.value = value;
      entry.name = name;
   }

   public intents.TabsIntent buildTabsIntent() {
      Intent intent = (Intent)this.target;
      // Always puts the session key in the intent, with a null binder if no session was supplied.
      if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
         Bundle sessionBundle = new Bundle();
         sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
         intent.putExtras(sessionBundle);
      }

      intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.flag);
      ((colors.ColorParamsBuilder)this.extra).getClass();
      intent.putExtras(new Bundle());
      intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
      int sdk = Build.VERSION.SDK_INT;
      // From API 24, the default locale is sent as an Accept-Language browser header unless the
      // caller already set one; an existing headers bundle is reused, not replaced.
      if (sdk >= 24) {
         String language = tabs.LocaleHelper.defaultLocale();
         if (!TextUtils.isEmpty(language)) {
            Bundle headers;
            if (intent.hasExtra("com.android.browser.headers")) {
               headers = intent.getBundleExtra("com.android.browser.headers");
            } else {
               headers = new Bundle();
            }

            if (!headers.containsKey("Accept-Language")) {
               headers.putString("Accept-Language", language);
               intent.putExtra("com.android.browser.headers", headers);
            }
         }
      }

      // From API 34, basic ActivityOptions are created when none were set, and identity sharing is
      // switched off on them.
      if (sdk >= 34) {
         if ((ActivityOptions)this.owner == null) {
            this.owner = tabs.OptionsFactory.makeBasic();
         }

         tabs.ShareIdentity.setEnabled((ActivityOptions)this.owner, false);
      }

      Bundle options;
      // Below API 34 with no options ever stored, the returned options bundle is null.
      if ((ActivityOptions)this.owner != null) {
         options = ((ActivityOptions)this.owner).toBundle();
      } else {
         options = null;
      }

      return new intents.TabsIntent(21, intent, options);
   }

   public void putBoolean(String name, boolean value) {
      this.putString(name, String.valueOf(value));
   }

   public void putString(String name, String value) {
      entries.ValueEntry entry = new unconditional.UnconditionalEntry(22);
      ((entries.ValueEntry)this.owner).next = entry;
      this.owner = entry;
      entry.value = value;
      entry.name = name;
   }

   /**
    * Resolves boolean getters only: the return type must be Boolean or boolean and the name must
    * start with the prefix in extra. Exactly two characters are stripped, so "isActive" becomes
    * "active"; any other return type gives null.
    */
   public String stripBooleanPrefix(AnnotatedAccessor accessor, String methodName) {
      String prefix = (String)this.extra;
      if (prefix != null) {
         Class returnType = accessor.method.getReturnType();
         if (returnType == Boolean.class || returnType == Boolean.TYPE) {
            if (methodName.startsWith(prefix)) {
               if (this.flag) {
                  return lowerFirstCapital(2, methodName);
               }

               return lowerLeadingCapitals(2, methodName);
            }

            return null;
         }
      }

      return null;
   }

   /**
    * Setter names: with prefix "set", "setURL" becomes "url" when flag is false and "URL" when
    * flag is true, because the second capital keeps the name as is.
    */
   public String stripPrefix(String methodName) {
      String prefix = (String)this.owner;
      if (prefix != null && methodName.startsWith(prefix)) {
         return this.flag ? lowerFirstCapital(prefix.length(), methodName) : lowerLeadingCapitals(prefix.length(), methodName);
      } else {
         return null;
      }
   }

   /**
    * Getter names with the prefix in target: "getName" becomes "name". A null prefix or a name
    * without it gives null.
    */
   public String propertyNameOf(AnnotatedAccessor accessor, String methodName) {
      Method method = accessor.method;
      String prefix = (String)this.target;
      if (prefix != null && methodName.startsWith(prefix)) {
         // Skip proxy-generated accessors of cglib and Groovy.
         if ("getCallbacks".equals(methodName)) {
            Class returnType = method.getReturnType();
            // Only array return types are checked, and their component type must come from one of
            // the listed cglib packages.
            if (returnType.isArray()) {
               String componentName = returnType.getComponentType().getName();
               if (componentName.contains(".cglib") && (componentName.startsWith("net.sf.cglib") || componentName.startsWith("org.hibernate.repackage.cglib") || componentName.startsWith("org.springframework.cglib"))) {
                  return null;
               }
            }
         } else if ("getMetaClass".equals(methodName) && method.getReturnType().getName().startsWith("groovy.lang")) {
            return null;
         }

         return this.flag ? lowerFirstCapital(prefix.length(), methodName) : lowerLeadingCapitals(prefix.length(), methodName);
      } else {
         return null;
      }
   }

   /**
    * Returns null when nothing follows the prefix (a bare "get"). A first character that lowerCase
    * leaves unchanged, such as a lowercase letter or a digit, returns the rest unchanged. "URL"
    * stays "URL" because the second character is also uppercase, while "Name" becomes "name".
    */
   public static String lowerFirstCapital(int start, String text) {
      int length = text.length();
      if (length == start) {
         return null;
      } else {
         char first = text.charAt(start);
         char lower = Character.toLowerCase(first);
         if (first == lower) {
            return text.substring(start);
         } else {
            int next = start + 1;
            return next < length && Character.isUpperCase(text.charAt(next)) ? text.substring(start) : (new StringBuilder(length - start)).append(lower).append(text, next, length).toString();
         }
      }
   }

   /**
    * Lowercases the whole leading run of characters that toLowerCase changes: from "getURLPath"
    * with start 3, U, R, L and P are lowered, then "ath" is copied, giving "urlpath". An empty
    * remainder gives null.
    */
   public static String lowerLeadingCapitals(int start, String text) {
      int length = text.length();
      if (length == start) {
         return null;
      } else {
         char current = text.charAt(start);
         char lower = Character.toLowerCase(current);
         if (current == lower) {
            return text.substring(start);
         } else {
            StringBuilder builder = new StringBuilder(length - start);
            builder.append(lower);

            while(true) {
               ++start;
               if (start >= length) {
                  break;
               }

               current = text.charAt(start);
               lower = Character.toLowerCase(current);
               if (current == lower) {
                  builder.append(text, start, length);
                  break;
               }

               builder.append(lower);
            }

            return builder.toString();
         }
      }
   }

   public File getFile() {
      File file;
      // Locking the cache keeps the editor check, the written-marker and the file lookup
      // consistent with other cache operations; an editor no longer attached to its entry throws
      // IllegalStateException.
      synchronized((diskcache.Database)this.owner) {
         diskcache.CacheEntry entry = (diskcache.CacheEntry)this.target;
         if (entry.currentEditor != this) {
            throw new IllegalStateException();
         }
         // For a new entry, records that value 0 was written; the cache directory is recreated if
         // missing before the dirty file is returned.
         if (!entry.readable) {
            ((boolean[])this.extra)[0] = true;
         }
         file = entry.dirtyFiles[0];
         ((diskcache.Database)this.owner).directory.mkdirs();
      }
      return file;
   }

   public String getStoredValue() {
      // Reads preferences only once; later calls return the cached value, which stays null when
      // the key is absent, even if the preferences change elsewhere.
      if (!this.flag) {
         this.flag = true;
         PreferenceStore store = (PreferenceStore)this.owner;
         String key = (String)this.target;
         this.extra = store.getPreferences().getString(key, null);
      }

      return (String)this.extra;
   }

   public synchronized void ensureAutoInit() {
      // Runs once per instance; extra ends up holding the stored or manifest Boolean, or null when
      // neither exists.
      if (this.flag) {
         return;
      }
      // Without a stored or manifest setting, register a handler with the subscriber.
      if ((this.extra = this.readAutoInitMeta()) == null) {
         callbacks.DispatchCallback handler = new callbacks.DispatchCallback(6);
         eventbus.EventDispatcher dispatcher = (eventbus.EventDispatcher)(events.EventSubscriber)this.target;
         dispatcher.subscribe(dispatcher.defaultExecutor, handler);
      }
      this.flag = true;
   }

   public synchronized boolean isAutoInitEnabled() {
      this.ensureAutoInit();
      Boolean stored = (Boolean)this.extra;
      // An explicit stored or manifest setting wins; otherwise the SDK's data-collection default
      // decides.
      return stored != null ? stored.booleanValue() : ((FirebaseMessaging)this.owner).a.isDataCollectionDefaultEnabled();
   }

   public Boolean readAutoInitMeta() {
      platform.SdkInitializer sdk = ((FirebaseMessaging)this.owner).a;
      sdk.checkNotDeleted();
      Context context = sdk.applicationContext;
      SharedPreferences preferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
      // The SharedPreferences value takes precedence over the manifest meta-data; 128 is
      // PackageManager.GET_META_DATA, needed for metaData to be filled in.
      if (preferences.contains("auto_init")) {
         return preferences.getBoolean("auto_init", false);
      }
      try {
         PackageManager packageManager = context.getPackageManager();
         if (packageManager != null) {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
               BaseBundle metaData = applicationInfo.metaData;
               if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                  return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
               }
            }
         }
      } catch (PackageManager.NameNotFoundException ignored) {
      }
      return null;
   }

   public void unregisterListener() {
      timing.HandlerRef handler = (timing.HandlerRef)this.owner;
      // Posts a task built from this holder to the background handler only while flag is set, then
      // clears flag so repeat calls do nothing.
      if (this.flag) {
         handler.post(new androidx.lifecycle.r0(this, 9));
         this.flag = false;
      }

   }

   @Override
   public void start() {
      gcdata.CollectorState state = ((collect.GarbageCollector)this.owner).delegate;
      long initialDelay = collect.GarbageCollector.INITIAL_DELAY;
      long delay = initialDelay;
      // Once flag is true, the regular delay replaces the initial delay for the next scheduled
      // run.
      if (this.flag) {
         delay = collect.GarbageCollector.REGULAR_DELAY;
      }

      async.TaskQueue queue = (async.TaskQueue)this.target;
      androidx.lifecycle.r0 task = new androidx.lifecycle.r0(this, 13);
      queue.enqueueAfterDelay(async.TimerKind.GARBAGE_COLLECTION, delay, task);
   }

   public boolean tryUpdate(String key, String value) {
      synchronized(this) {
         // Under the lock, a false return from setKey leaves the map unchanged and returns false
         // without queueing a write; otherwise the reference is marked true to show unsaved
         // changes.
         if (!((keys.KeyValueMap)((AtomicMarkableReference)this.target).getReference()).setKey(key, value)) {
            return false;
         }
         AtomicMarkableReference reference = (AtomicMarkableReference)this.target;
         reference.set((keys.KeyValueMap)reference.getReference(), true);
      }

      // When a write task is already queued, the compare-and-set fails and the loop exits; that
      // queued task still saves the map, so true is returned without submitting another.
      androidx.lifecycle.r0 serializer = new androidx.lifecycle.r0(this, 19);
      AtomicReference pending = (AtomicReference)this.extra;

      // Submits the write only if no other write is already queued.
      do {
         if (pending.compareAndSet(null, serializer)) {
            ((workers.WorkerGroup)((AnnotationArgumentCollector)this.owner).workers).diskWriter.submit(serializer);
            return true;
         }
      } while(pending.get() == null);

      return true;
   }

   @Override
   public String toString() {
      switch(this.kind) {
      case 11:
         boolean omitNulls = this.flag;
         StringBuilder builder = new StringBuilder(32);
         builder.append((String)this.target);
         builder.append('{');
         // Starts after the head sentinel. Plain entries with null values are skipped only when
         // flag is true, while unconditional entries always print; a holder named "Item" with
         // putLong(3, "id") prints "Item{id=3}".
         entries.ValueEntry entry = (entries.ValueEntry)((entries.ValueEntry)this.extra).next;
         String separator = "";

         while(entry != null) {
            Object value = entry.value;
            if (entry instanceof unconditional.UnconditionalEntry || value != null || !omitNulls) {
               builder.append(separator);
               String name = (String)entry.name;
               if (name != null) {
                  builder.append(name);
                  builder.append('=');
               }

               if (value != null && value.getClass().isArray()) {
                  // Wrapping the array lets deepToString print nested contents; for an int array
                  // holding 1 and 2 it yields "[[1, 2]]", and trimming the outer brackets leaves
                  // "[1, 2]".
                  String text = Arrays.deepToString(new Object[]{value});
                  builder.append(text, 1, text.length() - 1);
               } else {
                  builder.append(value);
               }

               separator = ", ";
            }

            entry = (entries.ValueEntry)entry.next;
         }

         builder.append('}');
         return builder.toString();
      default:
         return super.toString();
      }
   }
}
