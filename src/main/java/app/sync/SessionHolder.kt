package app.sync

/** The stored session settings: when the session started and how long it may last, in ms (null when unknown). */
data class SessionHolder(val startedAt: Long? = null, val maxAge: Long? = null)
