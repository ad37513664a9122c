package controls

/** A row of the controls list: an option (ControlOption) or the bottom space (ControlSpaceItem). */
abstract class ControlItem

/** The space below the last row, as tall as the bottom margin it carries. */
data class ControlSpaceItem(val spaceValue: Int) : ControlItem()

/** The rows ControlsViewModel builds; ALARM is handled by ControlsCallback but built by no row. */
enum class ControlId {
    FADER,
    TIMER,
    AUTO_PLAY,
    UPGRADE,
    BACKGROUND_AUDIO,
    ALARM,
}
