package structure

/** A Java declaration read by reflection. */
interface JavaElement
