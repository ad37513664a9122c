package deeplink

/** An activity the deep-link router (appComponent(context).router.hosts) can notify. */
interface DeepLinkHost
