package inputmode

/** How a timer dialog takes its minutes: number pickers or a seek bar (AppPreferences isTimerPickerKey). */
enum class TimerInputMode {
    PICKER, SEEK_BAR
}
