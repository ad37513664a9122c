package kmnodes

// Nodes of the Kotlin metadata model (kotlinx-metadata-jvm's Km* classes, which no served package
// holds); the dl/*FlagsReference property references read and write their flags.

class KmConstructor { @JvmField var flags: Int = 0 }

class KmContract { @JvmField var flags: Int = 0 }

class KmFunction { @JvmField var flags: Int = 0 }

class KmProperty { @JvmField var flags: Int = 0 }

class KmPackage { @JvmField var flags: Int = 0 }

class KmTypeAlias { @JvmField var flags: Int = 0 }

class KmType { @JvmField var flags: Int = 0 }

class KmValueParameter { @JvmField var flags: Int = 0 }
