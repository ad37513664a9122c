package app.enums

/**
 * A list containing the constants of enum type [E], in the order they're declared.
 */
sealed interface EnumEntries<E: Enum<E>> : List<E>
