package testutil

import java.io.File

/**
 * Runs stubs/server/server.py, the stand-in backend, on a free loopback port and points the API
 * client at it (system property api.base.url).
 */
object StubBackend {
    private var process: Process? = null

    fun start(vararg args: String): String {
        // A server left running is stopped first, so only one is ever held.
        stop()
        val command = listOf("python3", File("stubs/server/server.py").absolutePath, "--port", "0") + args
        val started = ProcessBuilder(command).redirectErrorStream(true).start()
        // With port 0 the server picks a free port; the last word of its first output line is
        // taken as that port.
        val port = started.inputStream.bufferedReader().readLine().substringAfterLast(' ')
        process = started
        val url = "http://127.0.0.1:$port/"
        System.setProperty("api.base.url", url)
        return url
    }

    fun stop() {
        process?.destroy()
        // Waits for the old server to exit before a new one can start.
        process?.waitFor()
        process = null
    }
}
