package app.core3

/** The one item of [DefaultItems.ITEMS]. */
object DefaultItem
