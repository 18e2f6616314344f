/*
 * Reads UPnP discovery data: it takes the Location URL from a discovery HTTP reply, pulls
 * manufacturer, model name and model number out of a device description XML, and turns that into a
 * RouterEntity. parseUPnPXMLData returns the three values in the fixed order brand, modelName,
 * modelNumber, and createRouter reads them back by those indices. createRouter normalises the
 * brand through getBrandShortName, then checks AccessPointFactory.supportedRouters under that
 * short name. All members are stateless; each parse builds its own XmlPullParser.
 */
package net.obvorio.app.android.uix.util

import java.io.IOException
import java.io.StringReader
import java.util.Locale
import net.obvorio.app.android.vo.RouterEntity
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * UPnPUtility
 */
object UPnPUtil {
    /**
     * Tag names are compared case-sensitively with parser.name, so "Manufacturer" would not match.
     */
    private val MANUFACTURER_TAG = "manufacturer"
    private val MODEL_NAME_TAG = "modelName"
    private val MODEL_NUMBER_TAG = "modelNumber"
    private val DEVICE_TAG = "device"
    private val DEVICE_LIST_TAG = "deviceList"

    /**
     * Parse UPnP search response and return Location URL
     * @param response String response
     * @return String Location
     */
    @JvmStatic
    fun parseUPnPResponse(response: String): String? {
        // split always yields at least one element, so lines[0] exists even for an empty response;
        // the status line must match exactly, ignoring case only.
        val lines = response.split("\r\n")
        if (!lines[0].equals("HTTP/1.1 200 OK", true)) return null
        for (header in lines) {
            val h = header.toLowerCase(Locale.ENGLISH)
                .trim()
            // The match is on the lower-cased line, so "LOCATION:" and "Location:" both hit; any
            // line containing the word counts, not just a header named Location.
            if (h.contains("location")) {
                // Only the first Location header is considered
                if (header.contains("http")) {
                    // Cuts from the first "http", so "LOCATION: http..." keeps only the URL (https
                    // also starts with it), and trim drops trailing control characters and spaces.
                    return header.substring(header.indexOf("http")).trim { it <= ' ' }
                }
                // A matching line without "http" ends the search with null instead of trying later
                // lines.
                return null
            }
        }
        return null
    }

    /**
     * Parse UPnP XML Data to extract brand and modelName and modelNumber
     * @param data String XML data
     */
    @JvmStatic
    fun parseUPnPXMLData(data: String): Array<String> {
        var modelNumber: String? = null
        var brand: String? = null
        var modelName: String? = null
        // True only between a device start tag and its end tag; the end of a nested device clears
        // it even while the outer device is still open.
        var parsing = false
        var parseKey = ""
        try {
            val parserFactory = XmlPullParserFactory.newInstance()
            val parser = parserFactory.newPullParser()
            val stream = StringReader(data)
            parser.setInput(stream)
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // parseKey holds the most recent start tag and is cleared at each end tag,
                        // so whitespace text between elements is never stored as a value.
                        parseKey = parser.name
                        if (parseKey == DEVICE_TAG) {
                            parsing = true
                        }

                        // Reading stops at the first deviceList, so only fields of the root device
                        // that appear before its embedded devices are kept.
                        if (parseKey == DEVICE_LIST_TAG)
                            return arrayOf(brand ?: "", modelName ?: "", modelNumber ?: "")
                    }

                    XmlPullParser.END_TAG -> {
                        if (parser.name == DEVICE_TAG) {
                            parsing = false
                        }
                        parseKey = ""
                    }

                    XmlPullParser.TEXT -> {
                        val text = parser.text
                        if (parsing) {
                            when (parseKey) {
                                // A repeated tag before the deviceList overwrites the earlier
                                // value.
                                MANUFACTURER_TAG -> brand = text
                                MODEL_NAME_TAG -> modelName = text
                                MODEL_NUMBER_TAG -> modelNumber = text
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return arrayOf(brand ?: "", modelName ?: "", modelNumber ?: "")
    }

    @JvmStatic
    fun createRouter(macAddress: String, routerInfo: Array<String>): RouterEntity {
        val routerEntity = RouterEntity(macAddress)
        val brand = routerInfo[0]
        val modelName = routerInfo[1]
        val modelNumber = routerInfo[2]
        // getBrandShortName returns "unknown" only for a blank brand; an unmatched non-blank brand
        // comes back unchanged, so in both cases the raw brand is stored. Example: "" gives
        // "unknown", and the entity brand becomes "".
        val shortBrandName = this.getBrandShortName(brand)
        if (shortBrandName == "unknown") {
            routerEntity.brand = brand
        } else {
            // The returned value is non-null in every branch of getBrandShortName, so the
            // assertion holds.
            routerEntity.brand = shortBrandName!!
        }
        routerEntity.model = modelName
        // The lookup is keyed by the short brand name. If modelNumber is in that brand's list, it
        // replaces modelName as the model; otherwise modelName stays.
        val models = AccessPointFactory.supportedRouters[shortBrandName]
        if (models != null) {
            for (m in models) {
                if (m == modelNumber) {
                    routerEntity.model = modelNumber
                }
            }
        }
        return routerEntity
    }

    /**
     * Parse UPnP XML Data into [manufacturer, modelName, modelNumber] without stopping at the device list
     * @param data String XML data
     */
    @JvmStatic
    fun parseAllUPnPXMLData(data: String): Array<String?>? {
        // Unlike parseUPnPXMLData, this keeps reading past the deviceList and returns null slots
        // for absent tags rather than "".
        var parseKey: String
        try {
            val routerInfo = arrayOfNulls<String>(3)
            var parsing = false
            parseKey = ""
            val parserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
            val parser: XmlPullParser = parserFactory.newPullParser()
            val stream = StringReader(data)
            parser.setInput(stream)
            var eventType = parser.getEventType()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        parseKey = parser.getName()
                        if (parseKey == DEVICE_TAG) {
                            parsing = true
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        if (parser.getName() == DEVICE_TAG) {
                            parsing = false
                        }
                        parseKey = ""
                    }

                    XmlPullParser.TEXT -> {
                        val text: String = parser.getText()
                        // Values are stored whenever the current tag matches, inside or outside a
                        // device element, so tags in nested devices overwrite the root's and the
                        // last occurrence wins.
                        when (parseKey) {
                            MANUFACTURER_TAG -> routerInfo[0] = text
                            MODEL_NAME_TAG -> routerInfo[1] = text
                            MODEL_NUMBER_TAG -> routerInfo[2] = text
                        }
                    }
                }
                eventType = parser.next()
            }
            return routerInfo
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Only reached after a parse or read error, so callers must handle null as well as null
        // slots.
        return null
    }


    /**
     * Search in Modem manufacturer list if there is a short name for the one we've gatherer
     * @param brand String manufacturer name we've got from the response
     */
    fun getBrandShortName(brand: String?): String? {
        var brand: String? = brand
        // Null, empty or whitespace-only input maps to "unknown", which createRouter tests for.
        if (brand.isNullOrBlank()) {
            brand = "unknown"
        } else if (brand!!.toLowerCase(Locale.ENGLISH).contains("actiontec")) {
            // Actiontec? Convert the name :)
            brand = "Actiontec"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("airties")) {
            brand = "AirTies"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("arris")) {
            brand = "Arris"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("asus")) {
            brand = "Asus"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("billion")) {
            brand = "Billion"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("compal")) {
            brand = "Compal"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("zyxel")) {
            brand = "ZyXEL"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("tp-link")) {
            brand = "TP-Link"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            brand = "Huawei"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("mtrlc")) {
            // Both "mtrlc" and "motorola" map to the same short name.
            brand = "Motorola"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("motorola")) {
            brand = "Motorola"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("routerboard")) {
            brand = "Routerboardcom"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("verizon")) {
            brand = "Verizon"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("zte")) {
            brand = "Zte"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("2wire")) {
            brand = "2Wire"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("efm")) {
            brand = "Efm"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("netgear")) {
            brand = "NETGEAR "
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("realtek")) {
            brand = "Realtek Semiconductor"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("linksys")) {
            brand = "Linksys"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("vodafone")) {
            // Some matches return a name different from the matched text, such as "vodafone" to
            // "Castlenet" and "broadcom" to "Zte".
            brand = "Castlenet"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("dwnet")) {
            brand = "Sercomm"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("broadcom")) {
            brand = "Zte"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("castlenet")) {
            brand = "Castlenet"
        } else if (brand.toLowerCase(Locale.ENGLISH).contains("edgecore")) {
            brand = "Edgecore"
        }

        // A non-blank name that matches no rule is returned unchanged.
        return brand
    }
}
