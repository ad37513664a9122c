package app.sounds

import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound

/** A sound that is not a file of the catalog but a stream offered on its own screen. */
val Sound.isStoreSound: Boolean
    get() = itemType == ItemType.STREAM
