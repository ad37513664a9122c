package workflow


/** Starts work through its runner. */
class WorkLauncher(@JvmField val runner: Any?)
