/*
 * Wraps one delegate object whose runtime type is chosen by the constructor, and each method casts
 * that delegate to the type it expects, so a method works only on an instance built with the
 * matching constructor. The int constructor picks among an identity set, a string list, a bounded
 * deque, a store, a view-model provider or, by default, ad request builder data. The request-data
 * methods set content URLs, targeting and network extras, and withExtras returns through the
 * abstract withSelf. setMembership and flushPending hand off to the abstract onReady, onIdle and
 * setKeywords, while replaceMediaItems treats this object as a playback engine and rebuilds or
 * extends its playlist before posting the change to the player worker.
 */
package ads.wrapper;

import collections.RegexFactory;
import collections.CompiledPattern;

import adutil.AdLog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.media3.common.IllegalSeekPositionException;

import annotations.AnnotationSet;
import annotations.HasAnnotations;

import app.media.AppMeasurement;
import app.media.OnboardingViewModel;
import app.media.ResourceProvider;
import app.media.ServiceContext;

import client.RequestBuilderData;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.common.internal.Preconditions;

import config.ConfigSource;

import events.EventSink;

import filters.DelegatingFilter;
import filters.Filter;
import filters.FilterFactory;
import filters.FilterRegistry;
import filters.FilterSource;

import helpers.TextHelper;

import literals.ClassLiteral;

import mediacommon.MediaEntry;
import mediacommon.OnboardingDialogFragment;
import mediacommon.SupportingStudiesViewModelProvider;
import mediacommon.ViewModelSupplier;

import mediaplayer.HolderSnapshot;
import mediaplayer.HolderTimeline;
import mediaplayer.PlaybackEngine;
import mediaplayer.PlaybackSnapshot;
import mediaplayer.PlayerWorker;
import mediaplayer.PlaylistUpdate;
import mediaplayer.SourceHolder;

import mediasource.PlayableSource;
import mediasource.RandomShuffleOrder;

import mediautil.EventCallback;
import mediautil.HandlerMessage;
import mediautil.TimeUtil;

import names.SavedMix;
import names.SimpleName;

import pool.PoolKey;

import receivers.TypedReceiver;

import store.EntryStore;

import time.Clock;

import types.SortableItem;

import visitors.ArgumentVisitor;
import visitors.ArrayArgumentVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Several interface methods here do nothing or return null, so subclasses supply the behaviour
 * they need.
 */
public abstract class AbstractAdSession implements ViewModelSupplier, ServiceContext, TypedReceiver, ArrayArgumentVisitor, FilterFactory, HasAnnotations, EventSink {
	/**
	 * Its runtime type depends on which constructor ran, and every accessor casts it without
	 * checking, so a mismatch surfaces as ClassCastException.
	 */
	public Object delegate;

	public AbstractAdSession() {
	}

	public AbstractAdSession(Object obj) {
		this.delegate = obj;
	}

	/**
	 * Codes 1, 6, 7, 8 and 11 map to fixed delegate types, and any other value, for example 0,
	 * builds fresh RequestBuilderData.
	 */
	public AbstractAdSession(int i) {
		switch (i) {
			case 1:
				this.delegate = new SupportingStudiesViewModelProvider();
				break;
			case 6:
				this.delegate = Collections.newSetFromMap(new IdentityHashMap());
				break;
			case 7:
				this.delegate = new ArrayList();
				break;
			case 8:
				char[] chars = TextHelper.CHARS;
				// The capacity of 20 matches the cap that addBounded enforces.
				this.delegate = new ArrayDeque(20);
				break;
			case 11:
				this.delegate = new EntryStore();
				break;
			default:
				// The default request data starts with one fixed entry in its testDevices set,
				// which withExtras can remove again.
				RequestBuilderData data = new RequestBuilderData();
				this.delegate = data;
				((HashSet) data.testDevices).add("B3EEABB8EE11C2BE770B684D95219ECB");
		}
	}

	/**
	 * A null measurement is rejected here rather than failing later in dispatchDetach.
	 */
	public AbstractAdSession(AppMeasurement measurement) {
		Preconditions.checkNotNull(measurement);
		this.delegate = measurement;
	}

	public AbstractAdSession(AnnotationSet annotations) {
		if (annotations == null) {
			// Code 0 selects the argument message, so reportNullAnnotated throws
			// IllegalArgumentException naming the annotations parameter and the following throw is
			// never reached.
			reportNullAnnotated(0);
			throw null;
		}
		this.delegate = annotations;
	}

	public AbstractAdSession(SortableItem receiverType) {
		if (receiverType == null) {
			// Code 0 makes reportNullReceiverValue throw IllegalArgumentException naming
			// receiverType.
			reportNullReceiverValue(0);
			throw null;
		}
		this.delegate = receiverType;
	}

	public static void reportNullReceiverValue(int i) {
		String str;
		Object[] arr;
		switch (i) {
			case 1:
			case 2:
				str = "@NotNull method %s.%s must not return null";
				arr = new Object[2];
				break;
			default:
				str = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
				arr = new Object[3];
				break;
		}
		switch (i) {
			case 1:
			case 2:
				arr[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
				break;
			default:
				arr[0] = "receiverType";
				break;
		}
		switch (i) {
			case 1:
				arr[1] = "getType";
				break;
			case 2:
				arr[1] = "getOriginal";
				break;
			default:
				arr[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
				break;
		}
		// Return messages take only two arguments, so arr[2] is filled only in the parameter case.
		switch (i) {
			case 1:
			case 2:
				break;
			default:
				arr[2] = "<init>";
				break;
		}
		String format = String.format(str, arr);
		switch (i) {
			case 1:
			case 2:
				throw new IllegalStateException(format);
			default:
				throw new IllegalArgumentException(format);
		}
	}

	/**
	 * Same scheme with a single switch: code 1 reports getAnnotations returning null
	 * (IllegalStateException), and any other code reports a null annotations argument
	 * (IllegalArgumentException).
	 */
	public static void reportNullAnnotated(int i) {
		String str;
		Object[] arr;
		switch (i) {
			case 1:
				str = "@NotNull method %s.%s must not return null";
				arr = new Object[2];
				arr[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
				arr[1] = "getAnnotations";
				break;
			default:
				str = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
				arr = new Object[3];
				arr[0] = "annotations";
				arr[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
				arr[2] = "<init>";
				break;
		}
		String format = String.format(str, arr);
		switch (i) {
			case 1:
				throw new IllegalStateException(format);
			default:
				throw new IllegalArgumentException(format);
		}
	}

	/**
	 * Requires the deque delegate from code 8. Once it holds 20 keys, further keys are dropped
	 * rather than evicting older ones, so a 21st key is lost.
	 */
	public void addBounded(PoolKey key) {
		if (((ArrayDeque) this.delegate).size() < 20) {
			((ArrayDeque) this.delegate).offer(key);
		}
	}

	@Override
	public Context getContext() {
		throw null;
	}

	@Override
	public ConfigSource getConfig() {
		throw null;
	}

	@Override
	public Clock getClock() {
		throw null;
	}

	public String getErrorMessage() {
		return null;
	}

	@Override
	public Filter createFilter(FilterRegistry registry) {
		return new DelegatingFilter((FilterSource) this.delegate, 2);
	}

	@Override
	public void onCompleted(ClassLiteral literal) {
	}

	@Override
	public void onEvent(SavedMix owner, SimpleName name) {
	}

	@Override
	public ArgumentVisitor onNestedAnnotation(SavedMix owner) {
		return null;
	}

	/**
	 * Checks run in order: null, then empty, then length. A 512-character URL is accepted, while a
	 * 513-character one throws IllegalArgumentException citing both 512 and 513.
	 */
	public void setContentUrl(String url) {
		Preconditions.checkNotNull(url, "Content URL must be non-null.");
		Preconditions.checkNotEmpty(url, "Content URL must be non-empty.");
		int length = url.length();
		if (!(length <= 512)) {
			throw new IllegalArgumentException(String.format("Content URL must not exceed %d in length.  Provided length was %d.", 512, Integer.valueOf(url.length())));
		}
		((RequestBuilderData) this.delegate).contentUrl = url;
	}

	/**
	 * A null list only logs a warning and keeps the previous URLs. Otherwise the stored list is
	 * cleared first, so the call replaces the URLs rather than extending them, and null or empty
	 * entries are logged and skipped.
	 */
	public void setNeighboringContentUrls(List list) {
		if (list == null) {
			AdLog.warn("neighboring content URLs list should not be null");
			return;
		}
		ArrayList urls = (ArrayList) ((RequestBuilderData) this.delegate).neighboringContentUrls;
		urls.clear();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String url = (String) it.next();
			if (TextUtils.isEmpty(url)) {
				AdLog.warn("neighboring content URL should not be null or empty");
			} else {
				urls.add(url);
			}
		}
	}

	/**
	 * Needs the identity set from code 6, so items are compared by reference. The size read before
	 * the change drives the callbacks: adding to an empty set calls onReady, and removing the last
	 * member (size 1 and remove returned true) calls onIdle. Re-adding a present item or removing
	 * an absent one fires nothing.
	 */
	public void setMembership(Object item, boolean present) {
		Set set = (Set) this.delegate;
		int size = set.size();
		if (present) {
			set.add(item);
			if (size != 0) {
				return;
			}
			onReady();
			return;
		}
		if (set.remove(item) && size == 1) {
			onIdle();
		}
	}

	@Override
	public OnboardingViewModel getSession() {
		throw null;
	}

	/**
	 * Requires the list delegate from code 7 and passes every collected string to setKeywords as
	 * an array, leaving the list itself unchanged.
	 */
	@Override
	public void flushPending() {
		setKeywords((String[]) ((ArrayList) this.delegate).toArray(new String[0]));
	}

	@Override
	public ResourceProvider getTimeline() {
		throw null;
	}

	/**
	 * When the delegate is null, code 1 makes reportNullAnnotated throw IllegalStateException; any
	 * other non-AnnotationSet delegate fails the cast.
	 */
	@Override
	public AnnotationSet getAnnotations() {
		Object obj = this.delegate;
		if (obj == null) {
			reportNullAnnotated(1);
		}
		return (AnnotationSet) obj;
	}

	/**
	 * A null delegate throws IllegalStateException through code 1 instead of returning null.
	 */
	@Override
	public SortableItem getType() {
		Object obj = this.delegate;
		if (obj == null) {
			reportNullReceiverValue(1);
		}
		return (SortableItem) obj;
	}

	/**
	 * Requires an AppMeasurement delegate whose monitor must pass requireInitialized before detach
	 * runs.
	 */
	public void dispatchDetach() {
		OnboardingViewModel viewModel = ((AppMeasurement) this.delegate).monitor;
		AppMeasurement.requireInitialized(viewModel);
		viewModel.detach();
	}

	/**
	 * Non-string values are ignored, so only strings ever reach flushPending.
	 */
	@Override
	public void addStringItem(Object obj) {
		if (obj instanceof String) {
			((ArrayList) this.delegate).add((String) obj);
		}
	}

	public abstract void handleMessage(com.google.firebase.messaging.s_2 message);

	/**
	 * A value containing a comma is still stored and only triggers a warning, while null and empty
	 * values skip the check. The extra capacity of 108 covers the fixed text around the value.
	 */
	public void addStringExtra(String key, String value) {
		if (!TextUtils.isEmpty(value) && value.contains(",")) {
			int length = value.length();
			StringBuilder sb = new StringBuilder(length + 108);
			sb.append("Value ");
			sb.append(value);
			sb.append(" contains invalid character ',' (comma). The server will parse it as a list of comma-separated values.");
			AdLog.warn(sb.toString());
		}
		((Bundle) ((RequestBuilderData) this.delegate).customTargeting).putString(key, value);
	}

	/**
	 * Requires this object to be a PlaybackEngine. Each entry of the compiled pattern becomes a
	 * source through the engine's factory, and then one of two paths runs depending on whether the
	 * current timeline is empty.
	 */
	public void replaceMediaItems(MediaEntry navigationState) {
		PlaybackSnapshot headerList;
		CompiledPattern compiledPattern = RegexFactory.of(navigationState);
		PlaybackEngine navigationStateImpl = (PlaybackEngine) this;
		navigationStateImpl.verifyThread();
		ArrayList sources = new ArrayList();
		for (int currentHistoryIndex2 = 0; currentHistoryIndex2 < compiledPattern.count; ++currentHistoryIndex2) {
			sources.add(navigationStateImpl.sourceFactory.createSource((MediaEntry) compiledPattern.get(currentHistoryIndex2)));
		}
		navigationStateImpl.verifyThread();
		ArrayList snapshots = navigationStateImpl.holderSnapshots;
		// Math.min with Integer.MAX_VALUE leaves the snapshot count, so new items go after the
		// existing ones; with 3 snapshots, insertIndex is 3.
		int insertIndex = Math.min(Integer.MAX_VALUE, snapshots.size());
		boolean timelineEmpty = navigationStateImpl.playbackInfo.timeline.isEmpty();
		PlayerWorker savedState_Searcher = navigationStateImpl.internalPlayer;
		boolean lazyPreparation = navigationStateImpl.useLazyPreparation;
		// Empty timeline: the snapshot list is rebuilt from scratch, and the position is reset
		// when maskingWindowIndex is -1.
		if (timelineEmpty) {
			boolean resetToDefault = navigationStateImpl.maskingWindowIndex == -1;
			navigationStateImpl.verifyThread();
			int currentHistoryIndex = navigationStateImpl.currentWindowIndex(navigationStateImpl.playbackInfo);
			long positionMs = navigationStateImpl.currentPositionMs();
			// Incremented once per posted playlist change, in both branches.
			navigationStateImpl.pendingOperationAcks++;
			snapshots.clear();
			ArrayList holders = new ArrayList();
			for (int currentHistoryIndex3 = 0; currentHistoryIndex3 < sources.size(); ++currentHistoryIndex3) {
				SourceHolder holder = new SourceHolder((PlayableSource) sources.get(currentHistoryIndex3), lazyPreparation);
				holders.add(holder);
				snapshots.add(currentHistoryIndex3, new HolderSnapshot(holder.uid, holder.source));
			}
			RandomShuffleOrder shuffleOrder = navigationStateImpl.shuffleOrder;
			int holderCount = holders.size();
			shuffleOrder.getClass();
			// The new shuffle order is seeded from the old one's random stream, and all
			// holderCount items are then inserted at 0, so nothing of the old order is carried
			// over.
			navigationStateImpl.shuffleOrder = new RandomShuffleOrder(new Random(shuffleOrder.random.nextLong())).withInserted(0, holderCount);
			HolderTimeline newTimeline = new HolderTimeline(snapshots, navigationStateImpl.shuffleOrder);
			boolean empty = newTimeline.isEmpty();
			int windowCount = newTimeline.windowCount;
			if (!empty && -1 >= windowCount) {
				throw new IllegalSeekPositionException();
			}
			// With no masking window, the first window in unshuffled order is used and the
			// position becomes -9223372036854775807 (Long.MIN_VALUE + 1), the same unset value
			// used elsewhere in this method.
			if (resetToDefault) {
				currentHistoryIndex = newTimeline.firstWindowIndex(false);
				positionMs = -9223372036854775807L;
			}
			headerList = navigationStateImpl.maskTimelineAndPosition(navigationStateImpl.playbackInfo, newTimeline, navigationStateImpl.resolvePeriodPosition(newTimeline, currentHistoryIndex, positionMs));
			// A masked state of 1 is kept. Otherwise a non-empty timeline gives 2 for an index
			// below windowCount and 4 for one at or beyond it, and an empty timeline gives 4; for
			// example, index 0 with 3 windows gives 2.
			int i = headerList.state;
			if (i == 1) {
				i = 1;
			} else if (!newTimeline.isEmpty()) {
				// An unset window index keeps the masked state unchanged
				if (currentHistoryIndex != -1) {
					i = currentHistoryIndex < windowCount ? 2 : 4;
				}
			} else {
				i = 4;
			}
			PlaybackSnapshot headerList2 = PlaybackEngine.withPlaybackState(headerList, i);
			// Message 17 carries the full holder list, the shuffle order, the chosen window and
			// the position converted to microseconds.
			savedState_Searcher.eventCallback.obtain(17, new PlaylistUpdate(holders, navigationStateImpl.shuffleOrder, currentHistoryIndex, TimeUtil.msToUs(positionMs))).send();
			navigationStateImpl.updatePlaybackInfo(headerList2, 0, !navigationStateImpl.playbackInfo.periodId.uid.equals(headerList2.periodId.uid) && !navigationStateImpl.playbackInfo.timeline.isEmpty(), 4, navigationStateImpl.currentPositionUs(headerList2), -1);
		} else {
			// Non-empty timeline: holders are inserted at insertIndex, and the shuffle order gains
			// the same count at that index.
			PlaybackSnapshot snapshot = navigationStateImpl.playbackInfo;
			OnboardingDialogFragment oldTimeline = snapshot.timeline;
			navigationStateImpl.pendingOperationAcks++;
			ArrayList holders = new ArrayList();
			for (int currentHistoryIndex4 = 0; currentHistoryIndex4 < sources.size(); currentHistoryIndex4++) {
				SourceHolder holder = new SourceHolder((PlayableSource) sources.get(currentHistoryIndex4), lazyPreparation);
				holders.add(holder);
				snapshots.add(currentHistoryIndex4 + insertIndex, new HolderSnapshot(holder.uid, holder.source));
			}
			navigationStateImpl.shuffleOrder = navigationStateImpl.shuffleOrder.withInserted(insertIndex, holders.size());
			HolderTimeline newTimeline = new HolderTimeline(snapshots, navigationStateImpl.shuffleOrder);
			int currentHistoryIndex5 = navigationStateImpl.currentWindowIndex(snapshot);
			long contentPosition = navigationStateImpl.contentPositionMs(snapshot);
			Pair periodPosition;
			// When both timelines have items, the current period position is mapped from the old
			// timeline. If that period is missing from the new one, the next window is resolved by
			// repeat mode, or an unset position is used when there is none.
			if (!oldTimeline.isEmpty() && !newTimeline.isEmpty()) {
				periodPosition = oldTimeline.periodPosition((SupportingStudiesViewModelProvider) navigationStateImpl.delegate, navigationStateImpl.period, currentHistoryIndex5, TimeUtil.msToUs(contentPosition));
				Object first = periodPosition.first;
				if (newTimeline.indexOfPeriod(first) == -1) {
					int nextWindowIndex = PlayerWorker.resolveNextWindow((SupportingStudiesViewModelProvider) navigationStateImpl.delegate, navigationStateImpl.period, navigationStateImpl.repeatMode, false, first, oldTimeline, newTimeline);
					if (nextWindowIndex != -1) {
						SupportingStudiesViewModelProvider window = (SupportingStudiesViewModelProvider) navigationStateImpl.delegate;
						newTimeline.fillWindow(nextWindowIndex, window, 0L);
						periodPosition = navigationStateImpl.resolvePeriodPosition(newTimeline, nextWindowIndex, TimeUtil.usToMs(window.defaultPositionUs));
					} else {
						periodPosition = navigationStateImpl.resolvePeriodPosition(newTimeline, -1, -9223372036854775807L);
					}
				}
			} else {
				// Otherwise the old window index and content position carry over, unless the
				// timeline went from non-empty to empty, which gives index -1 and an unset
				// position.
				boolean becameEmpty = !oldTimeline.isEmpty() && newTimeline.isEmpty();
				periodPosition = navigationStateImpl.resolvePeriodPosition(newTimeline, becameEmpty ? -1 : currentHistoryIndex5, becameEmpty ? -9223372036854775807L : contentPosition);
			}
			headerList = navigationStateImpl.maskTimelineAndPosition(snapshot, newTimeline, periodPosition);
			RandomShuffleOrder shuffleOrder = navigationStateImpl.shuffleOrder;
			EventCallback eventCallback = savedState_Searcher.eventCallback;
			PlaylistUpdate update = new PlaylistUpdate(holders, shuffleOrder, -1, -9223372036854775807L);
			eventCallback.getClass();
			HandlerMessage message = EventCallback.newMessage();
			// Message 18 carries insertIndex as its first int argument, so the worker inserts at
			// the same place; the update itself holds no window index or position.
			message.message = eventCallback.handler.obtainMessage(18, insertIndex, 0, update);
			message.send();
			// The discontinuity flag is passed as false here, unlike the replacing branch, which
			// computes it.
			navigationStateImpl.updatePlaybackInfo(headerList, 0, false, 5, -9223372036854775807L, -1);
		}
	}

	public abstract void setKeywords(String[] keywords);

	public abstract void onReady();

	public abstract void onIdle();

	public abstract AbstractAdSession withSelf();

	/**
	 * Requires the request-data delegate. The bundle is stored under the adapter class name, and a
	 * true "_emulatorLiveAds" flag removes the fixed test-device entry added by the default
	 * constructor. The result is returned through withSelf, so the subclass decides which instance
	 * is chained.
	 */
	public AbstractAdSession withExtras(Bundle bundle) {
		RequestBuilderData data = (RequestBuilderData) this.delegate;
		((Bundle) data.networkExtras).putBundle(AdMobAdapter.class.getName(), bundle);
		if (AdMobAdapter.class.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
			((HashSet) data.testDevices).remove("B3EEABB8EE11C2BE770B684D95219ECB");
		}
		return withSelf();
	}
}
