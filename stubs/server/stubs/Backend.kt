/*
 * Stand-in for the app's backend (https://api.example/api/ and https://backend.example/), see the
 * README: it keeps what is posted, assigns device ids, finds companies and office parts in
 * data.json, recognises routers from what it is told of them, and answers router statistics, the
 * last speed test, streaming and recommendation requests from the posts it keeps.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.pow

class Backend(private val dir: File) {
    class Answer(val status: Int, val contentType: String, val body: ByteArray)

    private val gson = Gson()
    private val data = JsonParser.parseString(File(dir, "data.json").readText()).asJsonObject
    private val kept = ConcurrentHashMap<String, CopyOnWriteArrayList<JsonObject>>()
    private val deviceIds = ConcurrentHashMap<String, String>()
    private val routers = ConcurrentHashMap<String, JsonObject>()

    /**
     * What was posted to an endpoint ("v1/SpeedTest", "optimizationlog", ...), oldest first.
     */
    fun posts(endpoint: String): List<String> = kept[endpoint].orEmpty().map { it.toString() }

    fun answer(method: String, path: String, query: Map<String, String>, body: String): Answer {
        val route = path.removePrefix("/api/").trim('/')
        val json = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).let {
            if (it.isJsonObject) it.asJsonObject else JsonObject()
        }
        if (method == "POST") {
            json.addProperty("receivedAt", iso(Date()))
            kept.computeIfAbsent(route) { CopyOnWriteArrayList() }.add(json)
            // A speed test comes alone (v1/SpeedTest) or within a measurement chain.
            if (json.has("speed")) kept.computeIfAbsent("speedTests") { CopyOnWriteArrayList() }.add(json)
        }
        val parts = route.split("/")
        return when {
            route.startsWith("v1/Router/recognize/") && parts.size == 4 -> recognized(parts[3])
            route.startsWith("v1/Router/recognize/") && parts.size == 6 -> recognize(parts[3], parts[4], parts[5])
            route == "v1/Company/GetCompanyId" -> company(query["ShortCode"])
            route == "v1/Company/GetCompanyPhoto" -> photoAddress(query["CompanyId"])
            route.startsWith("v1/Company/Photo/") -> photo(parts.last())
            route == "v1/Company/GetOfficeParts" -> officeParts(query["CompanyId"])
            route == "v1/Device/GetAmbDeviceId" -> text(deviceId(json))
            route == "v1/Router/GetRecommendation" -> text(recommendation(json))
            route == "v1/Router/InsertRouter" -> insertRouter(json)
            route == "v1/SpeedTest" -> ok(speedTestAnswer(json))
            route == "v1/Streaming" -> ok(streaming(json))
            route == "statistics/customerRouterInfo" -> ok(routerInfo(json))
            route.startsWith("statistics/lastSpeedTest/") -> lastSpeedTest(parts.last())
            method == "POST" -> ok(JsonObject())
            else -> Answer(404, "text/plain", "no such endpoint: $route".toByteArray())
        }
    }

    private fun ok(json: JsonElement) = Answer(200, "application/json", gson.toJson(json).toByteArray())

    private fun text(value: String) = ok(gson.toJsonTree(value))

    private fun notFound(what: String) = Answer(404, "text/plain", what.toByteArray())

    private fun String.mac() = uppercase(Locale.ROOT)

    // Routers: a brand and model the app reports are kept for the MAC; "unknown" keeps what is
    // already known.

    private fun recognize(mac: String, brand: String, model: String): Answer {
        val known = routers[mac.mac()]
        val router = JsonObject().apply {
            addProperty("brand", brand.takeUnless { it.isUnknown() } ?: known?.get("brand")?.asString ?: brand)
            addProperty("model", model.takeUnless { it.isUnknown() } ?: known?.get("model")?.asString ?: "unknown")
        }
        if (!router["brand"].asString.isUnknown()) routers[mac.mac()] = router
        return ok(router)
    }

    private fun recognized(bssid: String): Answer {
        val router = routers[bssid.mac()] ?: return notFound("router $bssid is not known")
        return ok(JsonObject().apply {
            addProperty("BSSID", bssid.mac())
            add("brand", router["brand"])
            add("model", router["model"])
        })
    }

    private fun insertRouter(json: JsonObject): Answer {
        val mac = json["macAddress"]?.takeUnless { it.isJsonNull }?.asString?.mac() ?: return notFound("no macAddress")
        routers[mac] = JsonObject().apply { add("brand", json["brand"]); add("model", json["model"]) }
        return ok(JsonObject().apply {
            addProperty("id", UUID.nameUUIDFromBytes(mac.toByteArray()).toString())
            addProperty("macAddress", mac)
            add("brand", json["brand"])
            add("model", json["model"])
        })
    }

    private fun String.isUnknown() = isBlank() || equals("unknown", true) || equals("null", true)

    // Companies, their photos and office parts come from data.json.

    private fun companyBy(key: String, value: String?) =
        data["companies"].asJsonArray.map { it.asJsonObject }.firstOrNull { it[key].asString.equals(value, true) }

    private fun company(shortCode: String?): Answer {
        val company = companyBy("shortCode", shortCode) ?: return notFound("no company with the code $shortCode")
        return ok(company.deepCopy().apply { remove("photo") })
    }

    private fun photoAddress(companyId: String?): Answer {
        companyBy("companyId", companyId) ?: return notFound("no company $companyId")
        return text("https://api.example/api/v1/Company/Photo/$companyId.png")
    }

    private fun photo(file: String): Answer {
        val company = companyBy("companyId", file.removeSuffix(".png")) ?: return notFound("no photo $file")
        return Answer(200, "image/png", File(dir, company["photo"].asString).readBytes())
    }

    private fun officeParts(companyId: String?): Answer {
        val parts = data["officeParts"].asJsonObject[companyId]?.asJsonArray ?: JsonArray()
        return ok(JsonObject().apply {
            add("partsList", parts)
            addProperty("info", "${parts.size()} office parts")
        })
    }

    private fun deviceId(device: JsonObject): String {
        val mac = device["macAddress"]?.takeUnless { it.isJsonNull }?.asString ?: UUID.randomUUID().toString()
        return deviceIds.computeIfAbsent(mac) { UUID.randomUUID().toString() }
    }

    // Measurements: the newest scan of a router tells its channel, signal and neighbours.

    private fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

    /** What was posted to route (or kept under that name) about the router modemMac. */
    private fun postsOf(route: String, modemMac: String?) = kept[route].orEmpty()
        .filter { it.string("modemMac")?.mac() == modemMac?.mac() }

    private fun scansOf(modemMac: String?) = postsOf("v1/Measurement", modemMac)

    /** The router's own entry and its neighbours' entries in its newest scan. */
    private fun newestScan(modemMac: String?): Pair<JsonObject, List<JsonObject>>? {
        val scan = scansOf(modemMac).lastOrNull() ?: return null
        val entries = scan["measurements"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val own = entries.firstOrNull { it.string("macAddress")?.mac() == modemMac?.mac() } ?: return null
        return own to entries.filter { it !== own }
    }

    /** The channel of the router's band least disturbed by its neighbours. */
    private fun bestChannel(own: JsonObject, neighbours: List<JsonObject>): Int {
        val is5Ghz = own["channel"].asInt > 13
        val candidates = if (is5Ghz) listOf(36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 149, 153, 157, 161, 165)
        else (1..11).toList()
        return candidates.minByOrNull { candidate ->
            neighbours.filter { (it["channel"].asInt > 13) == is5Ghz }.sumOf {
                val distance = abs(it["channel"].asInt - candidate)
                val overlap = if (is5Ghz) (if (distance == 0) 1.0 else 0.0) else ((5 - distance).coerceAtLeast(0) / 5.0)
                10.0.pow(it["rssi"].asInt / 10.0) * overlap
            }
        }!!
    }

    private fun streaming(measurement: JsonObject): JsonObject {
        val scan = newestScan(measurement.string("modemMac"))
        return JsonObject().apply {
            if (scan == null) {
                add("channel", JsonNull.INSTANCE)
                add("optimizeChannel", JsonNull.INSTANCE)
                addProperty("info", "no scan of this router yet")
            } else {
                addProperty("channel", scan.first["channel"].asInt)
                addProperty("optimizeChannel", bestChannel(scan.first, scan.second))
                addProperty("info", "${measurement.string("quality")} after ${measurement["latency"]} ms")
            }
        }
    }

    private fun recommendation(request: JsonObject): String {
        val bssid = request.string("bssid")
        val (own, neighbours) = newestScan(bssid) ?: return "There are no measurements of $bssid yet."
        val channel = own["channel"].asInt
        val sameChannel = neighbours.count { it["channel"].asInt == channel }
        val best = bestChannel(own, neighbours)
        val move = if (best == channel) "It is already on the best channel." else "Channel $best would be less crowded."
        return "$bssid is on channel $channel with ${own["rssi"].asInt} dBm, shared with $sameChannel other networks. $move"
    }

    // Speed tests and router statistics.

    private fun speedTestAnswer(request: JsonObject) = JsonObject().apply {
        addProperty("id", UUID.randomUUID().toString())
        listOf("staMac", "customerId", "modemMac", "speed", "uploadSpeed", "ping").forEach { add(it, request[it]) }
    }.also { request.addProperty("id", it["id"].asString) }

    private fun lastSpeedTest(modemMac: String): Answer {
        val test = postsOf("speedTests", modemMac).lastOrNull() ?: return notFound("no speed test of $modemMac")
        return ok(speedTestAnswer(test.deepCopy()).apply { add("id", test["id"] ?: test["receivedAt"]) })
    }

    private fun routerInfo(request: JsonObject): JsonObject {
        val modemMac = request.string("modemMac")
        val number = request["number"]?.asInt ?: 10
        val scans = scansOf(modemMac).takeLast(number)
        fun series(posts: List<JsonObject>, from: String, to: String) = JsonArray().apply {
            posts.filter { it[from]?.isJsonNull == false }.forEach {
                add(JsonObject().apply { add(to, it[from]); add("createdAt", it["receivedAt"]) })
            }
        }
        val speedTests = postsOf("speedTests", modemMac).takeLast(number)
        val chains = postsOf("v1/AllMeasurements", modemMac).takeLast(number)
        val own = newestScan(modemMac)?.first
        val fidelities = scans.mapNotNull { it["fidelity"]?.takeUnless { f -> f.isJsonNull }?.asInt }
        return JsonObject().apply {
            addProperty("id", abs((modemMac ?: "").hashCode()).toLong())
            addProperty("channel", own?.get("channel")?.asInt)
            addProperty("level", own?.get("rssi")?.asInt)
            // Scores of 1 to 5: coverage from the signal, placement from the mean fidelity.
            addProperty("coverage", own?.get("rssi")?.asInt?.let { rssi -> listOf(-50, -60, -67, -75).count { rssi < it }.let { 5 - it } })
            addProperty("placement", fidelities.takeIf { it.isNotEmpty() }?.average()?.let { (it / 20).toInt().coerceIn(1, 5) })
            add("fidelityPerformanceData", series(scans, "fidelity", "fidelity"))
            add("linkSpeedPerformanceData", series(scans, "linkSpeed", "linkSpeed"))
            add("wifiSpeedPerformanceData", series(chains, "wifiSpeed", "wifiSpeed"))
            add("speedTestPerformanceData", series(speedTests, "speed", "speed"))
        }
    }

    private fun iso(date: Date) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
}
