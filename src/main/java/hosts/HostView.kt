package hosts

/** The view that hosts a WebView glue view (library piece). */
interface HostView
