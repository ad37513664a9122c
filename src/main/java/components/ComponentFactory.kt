package components

/** Firebase's component factory, of any component type. */
typealias ComponentFactory = com.google.firebase.components.ComponentFactory<*>
