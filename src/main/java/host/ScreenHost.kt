package host

/** The activity that hosts the app's screens (MainActivity). */
interface ScreenHost
