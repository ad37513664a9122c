/*
 * Equality, hashing and text all use the same four fields, so two instances are equal exactly when
 * the title, both artworks and the sound match.
 */
package app.core3

import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.view.ArtworkSource

// Title, artwork and sound shown by the player.
class PlayerUiData(
	@JvmField val title: String,
	@JvmField val thumbArtwork: ArtworkSource,
	@JvmField val fullArtwork: ArtworkSource,
	@JvmField val sound: Sound?,
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PlayerUiData) return false
		return title == other.title &&
			thumbArtwork == other.thumbArtwork &&
			fullArtwork == other.fullArtwork &&
			sound == other.sound
	}


	override fun hashCode(): Int {
		var result = 0
		result = 31 * result + title.hashCode()
		result = 31 * result + thumbArtwork.hashCode()
		result = 31 * result + fullArtwork.hashCode()
		// sound is nullable, and Kotlin's hashCode on a null reference gives 0, so a missing sound
		// still hashes.
		result = 31 * result + sound.hashCode()
		return result
	}


	override fun toString(): String =
		"PlayerUiData(title=$title, thumbArtwork=$thumbArtwork, fullArtwork=$fullArtwork, sound=$sound)"
}
