/*
 * Provides many orderings behind one Comparator, chosen by type, and casts both arguments to the
 * class that branch expects. A comparator must therefore only be given elements of its branch's
 * class, or compare throws ClassCastException. Some branches sort descending by testing
 * greater-than first or by swapping the arguments, and others sort ascending. Instances hold
 * nothing but the final type, so the three constants for types 9, 11 and 12 can be reused across
 * sorts, while other types are built as needed.
 */
package ui.ordering;

import android.view.View;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.b0_2;
import com.google.android.gms.location.ActivityTransition;

import ads.wrapper.KeyOrder;

import app.storage.StorageItem;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ordered.OrderedItem;

import ranking.RankedRecord;

import sortable.KeyedEntry;
import sortable.KeyedItem;

import sorting.StringNaturalOrder;

import viewcompat.ViewCompatHolder;
import viewcompat.ViewDepth;

/**
 * Comparator whose ordering is selected by {@link #type}.
 */
public final class SortComparator implements Comparator {
    public static final SortComparator LONG_ORDER = new SortComparator(9);
    public static final SortComparator SOUND_ORDER = new SortComparator(11);
    public static final SortComparator SCOPE_ORDER = new SortComparator(12);
    /**
     * Values above 14 all reach the OrderedItem branch.
     */
    public final int type;

    public SortComparator(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        switch (this.type) {
            case 0:
                ViewMeasurer viewMeasurer = (ViewMeasurer) obj;
                ViewMeasurer viewMeasurer2 = (ViewMeasurer) obj2;
                // Descending by contentHeight: heights 300 and 200 give -1, so the taller comes
                // first, and equal heights leave i at 0.
                if (viewMeasurer.contentHeight() > viewMeasurer2.contentHeight()) {
                    i = -1;
                } else if (viewMeasurer.contentHeight() < viewMeasurer2.contentHeight()) {
                    i = 1;
                }
                return i;
            case 1:
                // Both keys must be Integer or the cast throws; the ordering itself comes from
                // StringNaturalOrder.compare.
                return StringNaturalOrder.compare((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 2:
                return StringNaturalOrder.compare((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 3:
                return StringNaturalOrder.compare(((KeyedItem) obj).sortKey, ((KeyedItem) obj2).sortKey);
            case 4:
                return StringNaturalOrder.compare(((KeyedEntry) obj).sortKey, ((KeyedEntry) obj2).sortKey);
            case 5:
                // Ascending by top edge: tops 40 and 100 give -60, so the higher view comes first.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 6:
                ActivityTransition activityTransition = (ActivityTransition) obj;
                ActivityTransition activityTransition2 = (ActivityTransition) obj2;
                b0_2.h(activityTransition);
                b0_2.h(activityTransition2);
                // Ascending on field a, and only an equal a lets field b decide; for example (1,3)
                // sorts before (2,0), and (1,0) sorts before (1,3).
                int activityType = activityTransition.a;
                int otherActivityType = activityTransition2.a;
                if (activityType != otherActivityType) {
                    if (activityType < otherActivityType) {
                        return -1;
                    }
                    return 1;
                }
                int transitionType = activityTransition.b;
                int otherTransitionType = activityTransition2.b;
                if (transitionType == otherTransitionType) {
                    return 0;
                }
                if (transitionType < otherTransitionType) {
                    return -1;
                }
                return 1;
            case 7:
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = ViewCompatHolder.viewMap;
                float depth = ViewDepth.depthOf(view);
                float otherDepth = ViewDepth.depthOf(view2);
                // Descending by the value ViewDepth.depthOf returns, so a depth of 8 sorts before
                // a depth of 2.
                if (depth > otherDepth) {
                    return -1;
                }
                if (depth < otherDepth) {
                    return 1;
                }
                return 0;
            case 8:
                // The arguments are passed in reverse, so this gives the opposite of
                // StringNaturalOrder's order on sizeBytes.
                return StringNaturalOrder.compare(((StorageItem) obj2).sizeBytes, ((StorageItem) obj).sizeBytes);
            case 9:
                // Ascending numeric order of boxed longs; a null element throws when it is
                // unboxed.
                return Long.compare(((Long) obj).longValue(), ((Long) obj2).longValue());
            case 10:
                return StringNaturalOrder.compare(((RankedRecord) obj).sortKey, ((RankedRecord) obj2).sortKey);
            case 11:
                String str = (String) obj;
                String str2 = (String) obj2;
                List list = KeyOrder.orderedKeys;
                // Orders by position in KeyOrder.orderedKeys: keys at indices 2 and 0 give 2, so
                // the second key comes first, while a key absent from the list has index -1 and
                // sorts ahead of every listed key.
                return list.indexOf(str) - list.indexOf(str2);
            case 12:
                // Types 12 and 13 both order scopes by compareTo on field b.
                return ((Scope) obj).b.compareTo(((Scope) obj2).b);
            case 13:
                Scope scope = (Scope) obj;
                Scope scope2 = (Scope) obj2;
                return scope.b.compareTo(scope2.b);
            case 14:
                // Natural order, which needs both elements to be mutually Comparable.
                return ((Comparable) obj).compareTo((Comparable) obj2);
            default:
                OrderedItem orderedItem = (OrderedItem) obj;
                OrderedItem orderedItem2 = (OrderedItem) obj2;
                // Ascending by order: values 3 and 7 give -4, so the item with 3 comes first.
                return orderedItem.order - orderedItem2.order;
        }
    }
}
