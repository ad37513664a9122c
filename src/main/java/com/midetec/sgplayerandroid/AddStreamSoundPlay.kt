/*
 * Starts playback on the given player by calling its play method.
 */
package com.midetec.sgplayerandroid

private fun addStreamSoundPlay(sgPlayer: MideTecPlayer) {
    sgPlayer.play()
}
