package reflection

/** A property reference (library piece of com.google.common.util.concurrent.PathDataUtils). */
typealias PropertyRef = kotlin.reflect.KProperty<*>
