// Stand-in for the firmware search and download server that com.evrerex.firmwaredownload.network
// calls: a small HTTP server on this machine's loopback. It answers the firmware list (the
// endpointUrl of ApiCredentials) from firmwares.json in a folder, adding each entry's URI and
// dataSize from its file, and serves those files. The list needs the x-api-key header.
package firmwareserver

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class FirmwareServer(private val folder: File, private val apiKey: String, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to give as ApiCredentials.endpointUrl. */
    val endpointUrl: String
        get() = "http://${server.address.hostString}:${server.address.port}/firmwares/"

    init {
        server.createContext("/firmwares/") { exchange ->
            if (exchange.requestHeaders.getFirst("x-api-key") != apiKey) {
                exchange.reply(401, ByteArray(0))
            } else {
                exchange.reply(200, firmwareList().toString().toByteArray())
            }
        }
        server.createContext("/files/") { exchange ->
            val file = File(folder, exchange.requestURI.path.removePrefix("/files/"))
            if (file.isFile && file.parentFile == folder) exchange.reply(200, file.readBytes())
            else exchange.reply(404, ByteArray(0))
        }
    }

    private fun firmwareList(): JsonArray {
        val list = JsonParser.parseString(File(folder, "firmwares.json").readText()).asJsonArray
        val base = endpointUrl.removeSuffix("firmwares/")
        for (entry in list) {
            val firmware = entry.asJsonObject
            val fileName = firmware.remove("file").asString
            firmware.addProperty("URI", "${base}files/$fileName")
            firmware.addProperty("dataSize", File(folder, fileName).length())
        }
        return list
    }

    private fun HttpExchange.reply(code: Int, body: ByteArray) {
        sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) responseBody.use { it.write(body) } else close()
    }

    fun start(): FirmwareServer = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        /** Runs the server: FirmwareServer <folder> <api key> [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = FirmwareServer(File(args[0]), args[1], args.getOrNull(2)?.toInt() ?: 0).start()
            println(server.endpointUrl)
        }
    }
}
