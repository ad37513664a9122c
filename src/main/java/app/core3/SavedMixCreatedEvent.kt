package app.core3

/** Sent through kk.EventDispatcher when the name-mix dialog saves a mix under [title]. */
data class SavedMixCreatedEvent(val title: String)
