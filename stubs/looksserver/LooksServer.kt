// Stand-in for the Looks server that app.camera.lut.LutClient fetches a Look's files from: a small
// HTTP server on this machine's loopback serving the files of a folder by their path, such as
// looks/cube/default_00000004.CUBE.enc and looks/icon/default_00000004.bmp. The catalog made for
// it is the folder stubs/looksserver/catalog (its LUT files are made-up bytes in the file's layout).
package looksserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class LooksServer(private val folder: File, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to give as LutClient's setting. */
    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val file = File(folder, exchange.requestURI.path.removePrefix("/")).canonicalFile
            val body = if (file.isFile && file.path.startsWith(folder.canonicalPath)) file.readBytes() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            if (body != null) exchange.responseBody.use { it.write(body) } else exchange.close()
        }
    }

    fun start(): LooksServer = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        /** Runs the server: LooksServer [folder] [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = LooksServer(File(args.getOrElse(0) { "stubs/looksserver/catalog" }), args.getOrNull(1)?.toInt() ?: 0).start()
            println(server.url)
        }
    }
}
