package core2

/** Kotlin class data read from a class file; ClassKey holds it beside its Java class. */
class ClassHeader
