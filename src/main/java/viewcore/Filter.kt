package viewcore

/** A value the WebView glue passes through (library piece). */
interface Filter
