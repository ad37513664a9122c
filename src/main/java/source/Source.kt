package source

import extractor.SeekMapping

/** Identifies a media period. */
class PeriodId(@JvmField val uid: Any? = null)

/** A media source told when its seek map is known. */
interface SampleSource {
    fun onSeekMapReady(seekMap: SeekMapping)
}
