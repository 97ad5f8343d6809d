// Stand-in for the config server: answers each ad unit's config (JSON text) as given; checks no signature.
package server

import android.net.Uri
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * Local HTTP server on a free port that wraps each unit's stored config in a success reply.
 */
class ConfigServer(configs: Map<String, String>) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${http.address.port}/get/config"

    init {
        http.createContext("/get/config") { exchange ->
            val unit = Uri.parse(exchange.requestURI.toString()).getQueryParameter("adunit_id")
            val answer = configs[unit]?.let { """{"status":"success","config":$it}""" }
                ?: """{"status":"error","message":"unknown ad unit $unit"}"""
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(answer.toByteArray()) }
        }
        http.start()
    }

    fun stop() = http.stop(0)
}
