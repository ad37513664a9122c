package app.dialog

/** What the name-mix dialog does with the name: make a new mix or rename the current one. */
enum class MixDialogType {
    CREATE, RENAME
}
