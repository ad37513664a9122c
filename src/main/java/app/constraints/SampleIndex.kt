/*
 * Keeps one untyped list, entries, that different callers read in different ways. The cue-resolver
 * methods cast its elements to TimedCues and rely on addSample keeping them in ascending startTime
 * order. The transcoder lookups cast them to TranscoderEntry, and track casts them to
 * ConstraintController. findIndex is the shared search: getSeekPoints and discardTo both start
 * from the first entry that begins after a given time. Each instance must hold only the element
 * kind its callers cast to, or the casts throw.
 */
package app.constraints

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.lifecycle.m1_2
import assertions.Checks
import collect.FrozenArrayList
import collect.IterableHelpers
import app.sessions.ConstraintController
import controllers.MeteredNetworkController
import controllers.RoamingNetworkController
import controllers.SimpleController
import controllers.TrackerController
import flows.StreamOps
import functions.CombinedStream
import model.WorkSpec
import scheduling.NetworkRequestController
import state.ConstraintTracker
import state.NetworkTracker
import subtitle.TimedCues
import text.CueResolver

class SampleIndex : CueResolver {
    @JvmField
    val entries: ArrayList<Any>

    /**
     * Every selector value gives an empty list; 2 only presizes it to capacity 20, so the list is
     * filled later, for example through addSample.
     */
    constructor(i: Int) {
        entries = when (i) {
            1 -> ArrayList()
            2 -> ArrayList(20)
            3 -> ArrayList()
            else -> ArrayList()
        }
    }

    constructor(trackers: m1_2) {
        val networkTracker = trackers.e as NetworkTracker?
        val list = arrayListOf<Any>(
            SimpleController(trackers.c as ConstraintTracker),
            SimpleController(trackers.d as ConstraintTracker, 0.toByte()),
            SimpleController(trackers.f as ConstraintTracker, '\u0000')
        )
        // From SDK 28 one NetworkRequestController built on the system ConnectivityManager takes
        // the place of the four tracker-based network controllers; below 28, trackers.e must be a
        // non-null NetworkTracker or the !! throws.
        if (Build.VERSION.SDK_INT >= 28) {
            val context = trackers.b as Context
            val manager = context.getSystemService("connectivity") as ConnectivityManager
            list.add(NetworkRequestController(manager))
        } else {
            list.addAll(
                listOf<TrackerController>(
                    SimpleController(networkTracker!!, 2),
                    SimpleController(networkTracker, 3),
                    MeteredNetworkController(networkTracker),
                    RoamingNetworkController(networkTracker)
                )
            )
        }
        entries = list
    }

    /**
     * Returns the next time after l at which the active cues change: a start, or a set end that
     * falls before the next start. With entries [0..5] and [10..unset], l=3 gives 5 and l=7 gives
     * 10.
     */
    override fun getAdjacentTimeUs(l: Long): Long {
        if (entries.isEmpty()) return Long.MIN_VALUE

        if (l < (entries[0] as TimedCues).startTime) return (entries[0] as TimedCues).startTime

        for (i in 1 until entries.size) {
            val current = entries[i] as TimedCues

            // Entries starting at or before l cannot be the next change, so the scan moves on to
            // the first entry that starts after l.
            if (l >= current.startTime) continue

            val lastInside = (entries[i - 1] as TimedCues).endTime

            return if (lastInside != -9223372036854775807L && lastInside > l && lastInside < current.startTime) lastInside else current.startTime
        }

        val last = IterableHelpers.last(entries) as TimedCues
        // Past the last start, only a set end still ahead of l counts; otherwise Long.MIN_VALUE
        // reports that no change follows.
        return if (last.endTime != -9223372036854775807L && l < last.endTime) last.endTime else Long.MIN_VALUE
    }

    /**
     * The entry just before findIndex(l) is the last one starting at or before l; its cues are
     * returned unless its set end is at or before l, and no such entry gives the empty list.
     */
    override fun getSeekPoints(l: Long) =
        when (val i = findIndex(l)) {
            0 -> FrozenArrayList.EMPTY
            else -> {
                val cue = entries[i - 1] as TimedCues
                if (cue.endTime != -9223372036854775807L && l >= cue.endTime) FrozenArrayList.EMPTY else cue.cues
            }
        }

    override fun clear() {
        entries.clear()
    }

    /**
     * Returns the latest time at or before l where the cues changed. With [0..5] and [10..unset],
     * l=7 gives 5 (the end of the first entry), l=3 gives 0 and l=10 gives 10; l before the first
     * start gives the unset-time marker.
     */
    override fun getSyncTimeUs(l: Long): Long {
        if (entries.isEmpty() || l < (entries[0] as TimedCues).startTime) return -9223372036854775807L

        for (i in 1 until entries.size) {
            val currentStart = (entries[i] as TimedCues).startTime
            if (l == currentStart) return l
            if (l < currentStart) {
                val previous = entries[i - 1] as TimedCues
                return if (previous.endTime != -9223372036854775807L && previous.endTime <= l) previous.endTime else previous.startTime
            }
        }

        val last = IterableHelpers.last(entries) as TimedCues
        return if (last.endTime != -9223372036854775807L && l >= last.endTime) last.endTime else last.startTime
    }

    /**
     * Drops entries that lie before l. With [0..5], [6..8] and [10..unset]: l=7 removes only the
     * first entry because [6..8] is still active, while l=9 removes the first two.
     */
    override fun discardTo(l: Long) {
        val right = findIndex(l)

        if (right == 0) return

        // The last entry starting before l is kept while it is still active at l
        val lastOut = if ((entries[right - 1] as TimedCues).endTime == -9223372036854775807L ||
            (entries[right - 1] as TimedCues).endTime >= l
        )
            right - 1
        else
            right

        entries.subList(0, lastOut).clear()
    }

    /**
     * An identity transcoder is used when no conversion is needed; otherwise the first registered
     * entry whose source accepts from and whose target fits to wins, so registration order decides
     * between overlapping entries.
     */
    @Synchronized
    fun getTranscoder(from: Class<*>, to: Class<*>): Transcoder {
        if (to.isAssignableFrom(from)) {
            return UnitTranscoder.INSTANCE
        }
        for (o in entries) {
            val entry = o as TranscoderEntry
            if (entry.fromClass.isAssignableFrom(from) && to.isAssignableFrom(entry.toClass)) {
                return entry.transcoder
            }
        }
        throw IllegalArgumentException("No transcoder registered to transcode from $from to $to")
    }

    /**
     * Linear scan that returns the index of the first entry starting after l, which with sorted
     * entries equals the count of entries starting at or before l; an empty list gives 0.
     */
    fun findIndex(l: Long): Int {
        var res = 0
        while (res < entries.size) {
            if (l < (entries[res] as TimedCues).startTime) return res
            res++
        }

        return entries.size
    }

    /**
     * A direct assignment gives just [to]; otherwise each matching entry's target class is listed
     * once, in registration order, and no match gives an empty list.
     */
    @Synchronized
    fun getTranscodeClasses(from: Class<*>, to: Class<*>): ArrayList<Class<*>> {
        val list = ArrayList<Class<*>>()
        if (to.isAssignableFrom(from)) {
            list.add(to)
            return list
        }
        for (o in entries) {
            val entry = o as TranscoderEntry
            if (entry.fromClass.isAssignableFrom(from) && to.isAssignableFrom(entry.toClass) && !list.contains(entry.toClass)) {
                list.add(entry.toClass)
            }
        }
        return list
    }

    /**
     * Only controllers that report a constraint for spec are tracked; their streams are merged by
     * CombinedStream and passed through distinctChanges, so repeated equal values are dropped.
     */
    fun track(spec: WorkSpec) =
        StreamOps.distinctChanges(
            CombinedStream(
                entries.filter { (it as ConstraintController).hasConstraint(spec) }
                    .map { (it as ConstraintController).track(spec.constraints) }
                    .toList()
                    .toTypedArray(),
                4
            )
        )

    /**
     * Returns true when the new sample is the active one at l: it covers l and no entry starting
     * after it has begun by l. For entries [0] and [5], a sample starting at 3 with l=6 is
     * inserted between them and returns false, because the entry at 5 has already started.
     */
    override fun addSample(
        sample: TimedCues,
        l: Long
    ): Boolean {
        val sampleStart = sample.startTime
        // -9223372036854775807L marks an unset time
        Checks.checkArgument(sampleStart != -9223372036854775807L)

        var nextEntryIsSync = sampleStart <= l &&
                (sample.endTime == -9223372036854775807L || l < sample.endTime)

        // Scanning from the end places the sample after existing entries with the same start, so
        // equal starts keep their insertion order.
        for (i in entries.size - 1 downTo 0) {
            if (sampleStart >= (entries[i] as TimedCues).startTime) {
                entries.add(i + 1, sample)
                return nextEntryIsSync
            } else if ((entries[i] as TimedCues).startTime <= l) {
                nextEntryIsSync = false
            }
        }

        entries.add(0, sample)
        return nextEntryIsSync
    }
}
