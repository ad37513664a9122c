package com.midetec.sgplayerandroid

/** Kind of a track in the player: NOISE sounds layer under the primary track (PRIMARY or MUSIC). */
enum class SoundType {
    NOISE, MUSIC, PRIMARY;

    /** Primary and music tracks are the ones removePrimarySounds replaces. */
    val isPrimary: Boolean
        get() = this != NOISE
}
