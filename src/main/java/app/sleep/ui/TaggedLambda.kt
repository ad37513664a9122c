/*
 * Function class whose behaviour depends on kind and four untyped captures. Kind 2 asks the
 * DeepSleepSoundsPlayer for an artwork source and passes a kind 3 instance as the callback. That
 * instance gets the captures reordered as screen, title, the artwork kind 2 received, and the ref.
 * When called, the kind 3 instance takes the else branch and posts a PlayerUiData to the view
 * model's actionLiveData. The PlayerUiData combines both artwork sources with the sound held in
 * the ref.
 */
package app.sleep.ui

import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound
import kotlin.jvm.internal.Ref
import app.player.PlayerViewModel
import app.core3.PlayerUiData as Action
import studios.slumber.common.view.ArtworkSource

class TaggedLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Left out: androidx.navigation internals (no caller builds this kind).
                return null
            }
            1 -> {
                // Left out: DataStore internals (no caller builds this kind).
                return null
            }
            2 -> {
                val player = first as DeepSleepSoundsPlayer
                val screen = second as PlayerViewModel
                val title = third as String
                val visible = fourth as Ref.ObjectRef<*>
                val peer = arg as ArtworkSource?
                player.fetchArtworkSource(true, TaggedLambda(3, screen, title, peer, visible))
                return Unit
            }
            else -> {
                val screen = first as PlayerViewModel
                val title = second as String
                val peer = third as ArtworkSource?
                val visible = fourth as Ref.ObjectRef<*>
                val main = arg as ArtworkSource?
                screen.actionLiveData.postValue(Action(
                    title = title,
                    thumbArtwork = main as ArtworkSource,
                    fullArtwork = peer as ArtworkSource,
                    sound = visible.element as Sound?
                ))
                return Unit
            }
        }
    }
}
