package work

/**
 * Base of the settings rows (CallToAction, CategoryItem, SpaceItem, MadeByFooter); also read as
 * SettingsItem and items.Item.
 */
open class ListItem(val kind: Int = 0)
