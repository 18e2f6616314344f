/*
 * Stand-in for the Wi-Fi router (see the README): it answers the app's UPnP discovery search
 * (SSDP) on 127.0.0.1:1901, where the setting ssdp.address points the app in runs, and serves its
 * device description, with the brand and model of its settings router.brand and router.model.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException

class RouterStandIn {
    val brand: String = System.getProperty("router.brand", "TP-LINK")
    val model: String = System.getProperty("router.model", "Archer C9")
    /** Discovery searches answered so far. */
    @Volatile
    var searches = 0
        private set

    fun start() {
        val loopback = InetAddress.getByName("127.0.0.1")
        val description = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/rootDesc.xml") { exchange ->
                val xml = """<?xml version="1.0"?>
<root xmlns="urn:schemas-upnp-org:device-1-0">
<device>
<deviceType>urn:schemas-upnp-org:device:InternetGatewayDevice:1</deviceType>
<friendlyName>$brand $model</friendlyName>
<manufacturer>$brand</manufacturer>
<modelName>$model</modelName>
<modelNumber>$model</modelNumber>
<deviceList></deviceList>
</device>
</root>
""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "text/xml")
                exchange.sendResponseHeaders(200, xml.size.toLong())
                exchange.responseBody.use { it.write(xml) }
            }
            start()
        }
        val socket = DatagramSocket(InetSocketAddress(loopback, 1901))
        Thread({
            val buffer = ByteArray(2048)
            while (true) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketException) {
                    return@Thread
                }
                val search = String(packet.data, 0, packet.length)
                // Any M-SEARCH that contains ssdp:discover gets the gateway reply, whatever its ST
                // line asks for. A real UPnP device answers only ssdp:all, upnp:rootdevice, or a
                // type or uuid it has.
                if (!search.startsWith("M-SEARCH") || !search.contains("ssdp:discover")) continue
                searches++
                val reply = "HTTP/1.1 200 OK\r\n" +
                    "CACHE-CONTROL: max-age=1800\r\n" +
                    "LOCATION: http://127.0.0.1:${description.address.port}/rootDesc.xml\r\n" +
                    "ST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n" +
                    "USN: uuid:stand-in-router::urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n\r\n"
                socket.send(DatagramPacket(reply.toByteArray(), reply.length, packet.socketAddress))
            }
        }, "router-stand-in").apply { isDaemon = true }.start()
    }
}
