package transport

/** datatransport's payload transformer, from any payload to its encoded form. */
typealias PayloadTransformer = com.google.android.datatransport.Transformer<Any?, Any?>
