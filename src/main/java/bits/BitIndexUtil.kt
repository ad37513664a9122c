package bits

/** Index helpers of enums stored as ints counted from 1 (same as app.enums.BitIndexUtil). */
typealias BitIndexUtil = app.enums.BitIndexUtil
