package com.renrivel.whitenoise

import android.content.Context
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * The local sound server and image proxy of stubs/server (its server.py, on the machine's python3), started once
 * per test JVM on a free port of this machine; [pointApp] writes the settings the app reads so that the catalog
 * update, the downloads and the previews go to it instead of the hosts the code names.
 */
object LocalSoundServer {

    // The image proxy's signing key and salt and its Authorization value, given to the server and to the app alike.
    private const val PROXY_KEY = "local-proxy-key"
    private const val PROXY_SALT = "local-proxy-salt"
    private const val PROXY_AUTH = "Basic bG9jYWw6cHJveHk="

    val baseUrl: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/server/server.py", port.toString(), PROXY_KEY, PROXY_SALT, PROXY_AUTH)
            .redirectErrorStream(true).redirectOutput(File.createTempFile("sound-server", ".log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@lazy "http://127.0.0.1:$port/"
            Thread.sleep(50)
        }
        error("the local sound server did not start")
    }

    fun pointApp(context: Context) {
        context.getSharedPreferences("soundsUpdaterPreferences", Context.MODE_PRIVATE).edit()
            .putString("apiBaseUrlKey", baseUrl + "api/v1/")
            .putString("soundDownloadUrlKey", baseUrl + "resources/sounds/")
            .putString("imageDownloadUrlKey", baseUrl + "resources/images/")
            .putString("imageProxyUrlKey", baseUrl + "proxy")
            .putString("imageProxyKeyKey", PROXY_KEY)
            .putString("imageProxySaltKey", PROXY_SALT)
            .putString("imageProxyHttpAuthKey", PROXY_AUTH)
            .commit()
    }
}
