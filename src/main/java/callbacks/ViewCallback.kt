package callbacks

/** The WebView glue's view callback (library piece). */
interface ViewCallback
