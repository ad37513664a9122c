package components

/** Firebase's component factory, for components of any type. */
typealias InstanceFactory = com.google.firebase.components.ComponentFactory<Any?>
