package net.obvorio.app.android.uix.util

import net.obvorio.app.android.ap.actiontec.ActiontecGT784WNV
import net.obvorio.app.android.ap.actiontec.ActiontecMI424WR
import net.obvorio.app.android.ap.airties.AirTiesAir4450
import net.obvorio.app.android.ap.airties.AirTiesAir5341
import net.obvorio.app.android.ap.airties.AirTiesAir5342
import net.obvorio.app.android.ap.airties.AirTiesAir5343v2
import net.obvorio.app.android.ap.airties.AirTiesAir5442
import net.obvorio.app.android.ap.airties.AirTiesAir5443
import net.obvorio.app.android.ap.airties.AirTiesAir5444TT
import net.obvorio.app.android.ap.airties.AirTiesAir5452
import net.obvorio.app.android.ap.airties.AirTiesAir5650
import net.obvorio.app.android.ap.airties.AirTiesAir5650v3TT
import net.obvorio.app.android.ap.airties.AirTiesAir5750
import net.obvorio.app.android.ap.airties.AirTiesAir6372
import net.obvorio.app.android.ap.airties.AirTiesRT_204v2
import net.obvorio.app.android.ap.airties.AirTiesRT_205
import net.obvorio.app.android.ap.airties.AirtiesRT_206v4TT
import net.obvorio.app.android.ap.arris.Arris5268AC_FXN
import net.obvorio.app.android.ap.arris.ArrisNVG510
import net.obvorio.app.android.ap.arris.ArrisNVG589
import net.obvorio.app.android.ap.arris.ArrisNVG599
import net.obvorio.app.android.ap.arris.ArrisSBG6700_AC
import net.obvorio.app.android.ap.arris.ArrisSBR_AC1750
import net.obvorio.app.android.ap.arris.ArrisTG862A
import net.obvorio.app.android.ap.arris.ArrisTG862G
import net.obvorio.app.android.ap.asus.AsusDSL_AC51
import net.obvorio.app.android.ap.asus.AsusDSL_AC52U
import net.obvorio.app.android.ap.asus.AsusDSL_N16
import net.obvorio.app.android.ap.asus.AsusDSL_N17U
import net.obvorio.app.android.ap.billion.Billion8400NXLR2
import net.obvorio.app.android.ap.castlenet.CastlenetInfinity401
import net.obvorio.app.android.ap.compal.ClaroCH8568
import net.obvorio.app.android.ap.compal.CompalCH7465LG
import net.obvorio.app.android.ap.dlink.DLinkDSL_2740U
import net.obvorio.app.android.ap.dlink.DLinkDSL_2750U
import net.obvorio.app.android.ap.edgecore.EdgecoreECW5211_L
import net.obvorio.app.android.ap.efm.EfmipTimeA604M
import net.obvorio.app.android.ap.efm.EfmipTimeN704BCM
import net.obvorio.app.android.ap.everest.EverestSG_1600
import net.obvorio.app.android.ap.eznet.EzNetNEXT504N
import net.obvorio.app.android.ap.huawei.HuaweiEchoLife_EG8145V5
import net.obvorio.app.android.ap.huawei.HuaweiHG253s
import net.obvorio.app.android.ap.huawei.HuaweiHG255s
import net.obvorio.app.android.ap.huawei.HuaweiHG531s
import net.obvorio.app.android.ap.huawei.HuaweiHG532s
import net.obvorio.app.android.ap.huawei.HuaweiHG552e
import net.obvorio.app.android.ap.huawei.HuaweiHG556a
import net.obvorio.app.android.ap.huawei.HuaweiHG630a
import net.obvorio.app.android.ap.huawei.HuaweiHG655d
import net.obvorio.app.android.ap.huawei.HuaweiHG658V2
import net.obvorio.app.android.ap.huawei.HuaweiHG658c
import net.obvorio.app.android.ap.huawei.HuaweiHG658cV2
import net.obvorio.app.android.ap.humax.HumaxHGA12R
import net.obvorio.app.android.ap.humax.HumaxHGB10R
import net.obvorio.app.android.ap.linksys.LinksysWAG310g
import net.obvorio.app.android.ap.motorola.MotorolaMG7315
import net.obvorio.app.android.ap.motorola.MotorolaMG7550
import net.obvorio.app.android.ap.netgear.NetgearR6080
import net.obvorio.app.android.ap.nokia.NokiaG_240W_C
import net.obvorio.app.android.ap.realtek.RealtekIGD
import net.obvorio.app.android.ap.realtek.RealtekWRT302
import net.obvorio.app.android.ap.routerboard.RouterboardRouterOS
import net.obvorio.app.android.ap.sagemcom.Fatst3686V1B
import net.obvorio.app.android.ap.sagemcom.LiveBoxAc22
import net.obvorio.app.android.ap.samsung.SamsungSWW_3100BG
import net.obvorio.app.android.ap.sercomm.VodafoneH_300s
import net.obvorio.app.android.ap.tenda.D301_v2
import net.obvorio.app.android.ap.tenda.EverestSG_V300
import net.obvorio.app.android.ap.tenda.TendaD305
import net.obvorio.app.android.ap.tenda.TendaF3
import net.obvorio.app.android.ap.tenda.TendaN301
import net.obvorio.app.android.ap.tenda.TendaV1200
import net.obvorio.app.android.ap.tenda.TendaV300
import net.obvorio.app.android.ap.tplink.TPLinkArcherC20
import net.obvorio.app.android.ap.tplink.TPLinkArcherC50
import net.obvorio.app.android.ap.tplink.TPLinkArcherC5V
import net.obvorio.app.android.ap.tplink.TPLinkArcherC9
import net.obvorio.app.android.ap.tplink.TPLinkArcherMR200
import net.obvorio.app.android.ap.tplink.TPLinkArcherVR300
import net.obvorio.app.android.ap.tplink.TPLinkEAP110
import net.obvorio.app.android.ap.tplink.TPLinkEAP225
import net.obvorio.app.android.ap.tplink.TPLinkTD_VC220G3u
import net.obvorio.app.android.ap.tplink.TPLinkTD_VN020F3
import net.obvorio.app.android.ap.tplink.TPLinkTD_VN020G2u
import net.obvorio.app.android.ap.tplink.TPLinkTD_W854
import net.obvorio.app.android.ap.tplink.TPLinkTD_W864
import net.obvorio.app.android.ap.tplink.TPLinkTD_W8951ND
import net.obvorio.app.android.ap.tplink.TPLinkTD_W8961N
import net.obvorio.app.android.ap.tplink.TPLinkTD_W9960
import net.obvorio.app.android.ap.tplink.TPLinkTD_W9970
import net.obvorio.app.android.ap.tplink.TPLinkTD_W9970_TR
import net.obvorio.app.android.ap.tplink.TPLinkTL_WR840N
import net.obvorio.app.android.ap.tplink.TPLinkTL_WR841N
import net.obvorio.app.android.ap.tplink.TPLinkTL_WR842N
import net.obvorio.app.android.ap.tplink.TpLinkTL_WR740N
import net.obvorio.app.android.ap.twowire.TwoWire3800HGV_B
import net.obvorio.app.android.ap.twowire.TwoWire5031NV_030
import net.obvorio.app.android.ap.verizon.VerizonFiOS_G1100
import net.obvorio.app.android.ap.zte.ZTeZXV10_W300
import net.obvorio.app.android.ap.zte.ZteZXHN_H108NV2
import net.obvorio.app.android.ap.zte.ZteZXHN_H267N
import net.obvorio.app.android.ap.zte.Zte_H168N
import net.obvorio.app.android.ap.zyxel.ZyXELP_660N_T1A
import net.obvorio.app.android.ap.zyxel.ZyxelNBG6604
import net.obvorio.app.android.ap.zyxel.ZyxelP_1302_T10DV3
import net.obvorio.app.android.ap.zyxel.ZyxelP_660W_T1v3
import net.obvorio.app.android.ap.zyxel.ZyxelVMG1312_B10D
import net.obvorio.app.android.ap.zyxel.ZyxelVMG1312_T20B
import net.obvorio.app.android.ap.zyxel.ZyxelVMG3312_B10A
import net.obvorio.app.android.ap.zyxel.ZyxelVMG3312_B10B
import net.obvorio.app.android.ap.zyxel.ZyxelVMG8623_T50B
import net.obvorio.app.android.ap.zyxel.ZyxelWAP3205V3
import net.obvorio.app.android.vo.RouterEntity

import timber.log.Timber

/**
 * Maps a RouterEntity's brand and model strings to a concrete AccessPoint. Lookup has two stages.
 * supportedRouters decides whether the pair is accepted, then a per-brand create function picks
 * the class. Both stages must agree on the exact strings.
 */
object AccessPointFactory {
    private val TAG = AccessPointFactory::class.java.simpleName

    /**
     * Keys are matched exactly and case-sensitively against RouterEntity.brand. They must equal
     * the brand labels in createAccessPoint character for character, including the trailing space
     * in "NETGEAR ". In each array the first entry is what an unknown model resolves to, so
     * reordering an array changes that default. For example, "Tenda" with model "Unknown" becomes
     * "D301_v2". A model listed here with no case in its brand's create function still yields
     * null. One model string can sit under several brands, as "CH8568" does under Compal, Humax
     * and Claro, and each brand routes it through its own create function.
     */
    val supportedRouters: Map<String, Array<String>> = mapOf(
        "Compal" to arrayOf("CH7465LG", "CH8568"),
        "Actiontec" to arrayOf("GT784WNV", "\"Wireless Broadband Router\"", "GT784WN"),
        "Arris" to arrayOf(
            "ARRIS SBR-AC1750 Router",
            "SBG6700-AC",
            "NVG510",
            "ARRIS TG862G Router",
            "NVG599",
            "NVG589",
            "5268AC FXN",
            "ARRIS TG862A Router"
        ),
        "AirTies" to arrayOf(
            "RT-205",
            "RT-204v2",
            "Air5750",
            "Air5750TR-VN",
            "Air5342",
            "Air5444TT",
            "Air5452",
            "RT-206v4TT",
            "Air5650",
            "Air5650TT",
            "Air5650v3TT",
            "Air5650v2TT",
            "Air5341",
            "Air5443",
            "Air5343v2",
            "Air5442",
            "Air5442VN",
            "Air4450",
            "Air6372"
        ),
        "Asus" to arrayOf("DSL-AC51", "DSL-AC52U", "DSL-N16", "DSL-N17U"),
        "Billion" to arrayOf("Billion 8400NXL R2"),
        "Efm" to arrayOf("ipTIME A604",
            "ipTIME A604M",
            "ipTIME A604G-MU",
            "ipTIME N704BCM"
        ),
        "EZ-NET" to arrayOf("NEXT-504N"),
        "Huawei" to arrayOf(
            "HG253s",
            "HG255s",
            "HG658c",
            "HG531s V1",
            "Huawei_HGW",
            "HG655d",
            "HG630a",
            "HG658 V2",
            "HG552e",
            "HG532s",
            "HG658c V2",
            "EchoLife EG8145V5"
        ),
        "Humax" to arrayOf("CH8568", "Ubuntu router", "BCM9338x"),
        "Motorola" to arrayOf("MG7315", "MG7550"),
        "Realtek Semiconductor" to arrayOf("IGD", "WRT302"),
        "Routerboardcom" to arrayOf("Router OS"),
        "Samsung" to arrayOf("SWW-3100BG"),
        "Sagemcom" to arrayOf("Livebox Pro"),
        "SAGEM" to arrayOf("F@ST3686"),
        "TP-Link" to arrayOf(
            "VC220-G3u",
            "VN020-F3",
            "TD-W8951ND",
            "TD-W8961N IGD",
            "TD-W9970",
            "TD-W9970_TR",
            "TD864W IGD",
            "Archer_MR200",
            "Archer C9",
            "Archer C7",
            "Archer C1200 | AC1200",
            "ARCHER_VR300",
            "Archer C7 | AC1750",
            "Archer AC1200",
            "TD854W IGD",
            "TL-WR840N",
            "TL-WR841N",
            "TL-WR842N",
            "TL-WR740N",
            "TD-W9960",
            "EAP110",
            "EAP225",
            "Archer_C20",
            "AD7200 (BETA)",
            "Archer A10 (BETA)",
            "Archer A20 (BETA)",
            "Archer A2300 (BETA)",
            "Archer A9 (BETA)",
            "Archer AX6000 (BETA)",
            "Archer C1900 (BETA)",
            "Archer C2300 (BETA)",
            "Archer C3000 (BETA)",
            "Archer C3150 V2 (BETA)",
            "Archer C3200 (BETA)",
            "Archer C4000 (BETA)",
            "Archer_C50",
            "Archer C5200 (BETA)",
            "Archer C5400 (BETA)",
            "Archer C5400X (BETA)",
            "Archer C59 (BETA)",
            "Archer_C5v",
            "Archer C900 (BETA)",
            "TL-WR1043N (BETA)",
            "Touch P5 (BETA)",
            "Archer_VR1200",
            "TP-Link router"),
        "2Wire" to arrayOf("3800HGV-B", "5031NV-030"),
        "Zte" to arrayOf("ZXHN H267N", "ZTE HG", "ZXV10 W300 IGD", "ZXHN H168N", "router", "BCM9338x"),
        "ZyXEL" to arrayOf("Zyxel NBG6604 Router",
            "VMG3312-B10B",
            "VMG3312-B10A",
            "VMG1312-B10D",
            "P-1302-T10D v3",
            "VMG1312-T20B",
            "VMG3313-B10A",
            "P-660N-T1A",
            "ZyXEL Internet Sharing Gateway",
            "WAP3205 v3 IGD Version 1.00",
            "VMG8623-T50B"),
        "Tenda" to arrayOf("D301_v2",
            "V300",
            "Wireless-N Router",
            "SG-V300",
            "SG-1600",
            "D305",
            "Tenda_V300",
            "Wireless-N Router"),
        "Linux" to arrayOf("Linux Router"),
        "NETGEAR " to arrayOf("NETGEAR R6080 Router"),
        "D-Link" to arrayOf("DSL-2750U", "DSL-2740U"),
        "Linksys" to arrayOf("WAG310g"),
        "Sercomm" to arrayOf("Vodafone H 300s"),
        "Castlenet" to arrayOf("Infinity401_V",
            "Infinity401_4",
            "Infinity 401"),
        "Nokia" to arrayOf("IGD Version 2.00"),
        "Dark Networking TECHNOLOGY CO., LTD." to arrayOf("WRT302"),
        "Ubuntu" to arrayOf("Ubuntu router"),
        "Claro" to arrayOf("CH8568"),
        "Edgecore" to arrayOf("ECW5211-L")
    )

    /**
     * Returns null when the brand is not a key, when no listed model matches, or when the matched
     * model has no class. Model names compare ignoring case. Only the exact spellings "unknown"
     * and "Unknown" trigger the fallback, so "UNKNOWN" does not.
     */
    fun getAccessPoint(
        router: RouterEntity,
        gateway: String,
        callbackPort: Int
    ): AccessPoint? {
        Timber.e("getAccessPoint, router: $router, gateway: $gateway, callbackport: $callbackPort")
        // Exact map lookup, so a brand that differs from its key only in case or whitespace finds
        // nothing.
        val ss = supportedRouters[router.brand]
        if (ss != null) {
            // Entries are tried in array order and the first hit returns. With an unknown model
            // the loop never looks past index 0.
            for (s in ss) {
                // an unknown model falls back to the brand's first listed model
                if (router.model.equals(s, ignoreCase = true) || router.model == "unknown" || router.model == "Unknown") {
                    // Passes the listed spelling s, not router.model, because the create functions
                    // compare case-sensitively. A reported "ch7465lg" under "Compal" still reaches
                    // CompalCH7465LG. Whatever createAccessPoint returns is returned here, null
                    // included, without trying later entries or logging.
                    return createAccessPoint(router.brand, s, gateway, router.username, router.password, callbackPort)
                }
            }

            // Only reached for a known brand. An unknown brand falls through to the final return
            // with no log line.
            val s = String.format("%s %s is not supported", router.brand, router.model)
            Timber.e(s)

            return null
        }
        // The brand is not a key of supportedRouters.
        return null
    }

    /**
     * Dispatches on the brand key to a per-brand create function. Several brands share one: Claro
     * uses createCompal, SAGEM and Sagemcom use createSagemcom, Ubuntu uses createHumax, and Linux
     * uses createVerizon. A brand with no branch returns null.
     */
    private fun createAccessPoint(
        brand: String?,
        model: String,
        gateway: String,
        username: String? = null,
        password: String? = null,
        callbackPort: Int
    ): AccessPoint? {
        Timber.e("createAccessPoint($brand, $model)")
        // Brand labels here are compared exactly, so they must stay in step with the keys of
        // supportedRouters. createVerizon and createTwowire take no username, so for Linux and
        // 2Wire the stored username is not passed on.
        when (brand) {
            "Actiontec" -> return createActiontec(model, gateway, username, password, callbackPort)
            "Routerboardcom" -> return createRouterboard(model, gateway, username, password, callbackPort)
            "Arris" -> return createArris(model, gateway, username, password, callbackPort)
            "AirTies" -> return createAirties(model, gateway, username, password, callbackPort)
            "Asus" -> return createAsus(model, gateway, username, password, callbackPort)
            "Billion" -> return createBillion(model, gateway, username, password, callbackPort)
            "Castlenet" -> return createCastlenet(model, gateway, username, password, callbackPort)
            "Compal" -> return createCompal(model, gateway, username, password, callbackPort)
            "Claro" -> return createCompal(model, gateway, username, password, callbackPort)
            "Dark Networking TECHNOLOGY CO., LTD." -> return createDark(model, gateway, username, password, callbackPort)
            "D-Link" -> return createDLink(model, gateway, username, password, callbackPort)
            "Efm" -> return createEfm(model, gateway, username, password, callbackPort)
            "EZ-NET" -> return createEznet(model, gateway, username, password, callbackPort)
            "Huawei" -> return createHuawei(model, gateway, username, password, callbackPort)
            "Humax" -> return createHumax(model, gateway, username, password, callbackPort)
            "Linksys" -> return createLinksys(model, gateway, username, password, callbackPort)
            "Linux" -> return createVerizon(model, gateway, password, callbackPort)
            "Motorola" -> return createMotorola(model, gateway, username, password, callbackPort)
            "NETGEAR " -> return createNeatgear(model, gateway, username, password, callbackPort)
            "Nokia" -> return createNokia(model, gateway, username, password, callbackPort)
            "Realtek Semiconductor" -> return createRealtek(model, gateway, username, password, callbackPort)
            "Sagemcom" -> return createSagemcom(model, gateway, username, password, callbackPort)
            "SAGEM" -> return createSagemcom(model, gateway, username, password, callbackPort)
            "Samsung" -> return createSamsung(model, gateway, username, password, callbackPort)
            "Sercomm" -> return createSercomm(model, gateway, username, password, callbackPort)
            "TP-Link" -> return createTPLink(model, gateway, username, password, callbackPort)
            "Tenda" -> return createTenda(model, gateway, username, password, callbackPort)
            "Ubuntu" -> return createHumax(model, gateway, username, password, callbackPort)
            "Verizon" -> return createVerizon(model, gateway, password, callbackPort)
            "2Wire" -> return createTwowire(model, gateway, password, callbackPort)
            "ZyXEL" -> return createZyxel(model, gateway, username, password, callbackPort)
            "Zte" -> return createZte(model, gateway, username, password, callbackPort)
            "Edgecore" -> return createEdgeCore(model, gateway, username, password, callbackPort)
        }
        return null
    }

    /**
     * Uses a when expression with else returning null. It behaves the same as the statement form
     * with a trailing return null used by the other create functions.
     */
    private fun createEdgeCore(model: String, gateway: String, username: String?, password: String?, callbackPort: Int):AccessPoint? {
        return when (model) {
            "ECW5211-L" -> EdgecoreECW5211_L(gateway, username, password, callbackPort)
            else -> null
        }
    }

    /**
     * Reached for both the Compal and Claro brands. "CH8568" builds ClaroCH8568 with the username.
     * The CH7465LG class takes only gateway, password and port, so the username is not used for
     * it.
     */
    private fun createCompal(model: String?, gateway: String?, username: String? = null, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "CH8568" -> return ClaroCH8568(gateway, username, password, callbackPort)
            "CH7465LG" -> return CompalCH7465LG(gateway, password, callbackPort)
        }

        return null
    }

    /**
     * "GT784WN" and "GT784WNV" share one class. The third label contains literal double-quote
     * characters, so the model must carry those quotes to match.
     */
    private fun createActiontec(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "GT784WNV" -> return ActiontecGT784WNV(gateway, password, callbackPort)
            "GT784WN" -> return ActiontecGT784WNV(gateway, password, callbackPort)
            "\"Wireless Broadband Router\"" -> return ActiontecMI424WR(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * Only TG862A and SBG6700-AC receive the username. The other Arris classes are built from the
     * password alone.
     */
    private fun createArris(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "NVG510" -> return ArrisNVG510(gateway, password, callbackPort)
            "NVG589" -> return ArrisNVG589(gateway, password, callbackPort)
            "NVG599" -> return ArrisNVG599(gateway, password, callbackPort)
            "ARRIS TG862G Router" -> return ArrisTG862G(gateway, password, callbackPort)
            "ARRIS TG862A Router" -> return ArrisTG862A(gateway, username, password, callbackPort)
            "SBG6700-AC" -> return ArrisSBG6700_AC(gateway, username, password, callbackPort)
            "ARRIS SBR-AC1750 Router" -> return ArrisSBR_AC1750(gateway, password, callbackPort)
            "5268AC FXN" -> return Arris5268AC_FXN(gateway, password, callbackPort)
        }

        return null
    }

    /**
     * Variant labels collapse onto shared classes. Air5650v2TT maps to the v3TT class, Air5650TT
     * to Air5650, Air5750TR-VN to Air5750, and Air5442VN to Air5442.
     */
    private fun createAirties(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "RT-205" -> return AirTiesRT_205(gateway, password, callbackPort)
            "RT-206v4TT" -> return AirtiesRT_206v4TT(gateway, username, password, callbackPort)
            "RT-204v2" -> return AirTiesRT_204v2(gateway, password, callbackPort)
            "Air5650v2TT" -> return AirTiesAir5650v3TT(gateway, username, password, callbackPort)
            "Air5650v3TT" -> return AirTiesAir5650v3TT(gateway, username, password, callbackPort)
            "Air5750TR-VN" -> return AirTiesAir5750(gateway, password, callbackPort)
            "Air4450" -> return AirTiesAir4450(gateway, password, callbackPort)
            "Air5341" -> return AirTiesAir5341(gateway, password, callbackPort)
            "Air5342" -> return AirTiesAir5342(gateway, password, callbackPort)
            "Air5442" -> return AirTiesAir5442(gateway, password, callbackPort)
            "Air5443" -> return AirTiesAir5443(gateway, password, callbackPort)
            "Air5452" -> return AirTiesAir5452(gateway, password, callbackPort)
            "Air5650" -> return AirTiesAir5650(gateway, username, password, callbackPort)
            "Air5750" -> return AirTiesAir5750(gateway, password, callbackPort)
            "Air6372" -> return AirTiesAir6372(gateway, username, password, callbackPort)
            "Air5343v2" -> return AirTiesAir5343v2(gateway, password, callbackPort)
            "Air5442VN" -> return AirTiesAir5442(gateway, password, callbackPort)
            "Air5444TT" -> return AirTiesAir5444TT(gateway, username, password, callbackPort)
            "Air5650TT" -> return AirTiesAir5650(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createAsus(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "DSL-N16" -> return AsusDSL_N16(gateway, username, password, callbackPort)
            "DSL-AC52U" -> return AsusDSL_AC52U(gateway, username, password, callbackPort)
            "DSL-AC51" -> return AsusDSL_AC51(gateway, username, password, callbackPort)
            "DSL-N17U" -> return AsusDSL_N17U(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createBillion(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Billion 8400NXL R2" -> return Billion8400NXLR2(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * All three Infinity 401 spellings build the same class.
     */
    private fun createCastlenet(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Infinity401_4" -> return CastlenetInfinity401(gateway, username, password, callbackPort)
            "Infinity401_V" -> return CastlenetInfinity401(gateway, username, password, callbackPort)
            "Infinity 401" -> return CastlenetInfinity401(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * Used for the "Dark Networking TECHNOLOGY CO., LTD." brand. Its WRT302 builds the same
     * Realtek class as the WRT302 listed under Realtek Semiconductor.
     */
    private fun createDark(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "WRT302" -> return RealtekWRT302(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createDLink(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "DSL-2740U" -> return DLinkDSL_2740U(gateway, username, password, callbackPort)
            "DSL-2750U" -> return DLinkDSL_2750U(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createLinksys(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "WAG310g" -> return LinksysWAG310g(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createXiaomi(model: String?, gateway: String?, password: String?, callbackPort: Int): AccessPoint? {
        return null
    }
    /**
     * "ipTIME A604" and "ipTIME A604G-MU" are both served by the A604M class.
     */
    private fun createEfm(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "ipTIME A604" -> return EfmipTimeA604M(gateway, username, password, callbackPort)
            "ipTIME N704BCM" -> return EfmipTimeN704BCM(gateway, username, password, callbackPort)
            "ipTIME A604G-MU" -> return EfmipTimeA604M(gateway, username, password, callbackPort)
            "ipTIME A604M" -> return EfmipTimeA604M(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createEznet(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "NEXT-504N" -> return EzNetNEXT504N(gateway, password, callbackPort)
        }

        return null
    }

    /**
     * "Huawei_HGW" builds HuaweiHG556a. "HG531s V1" builds HuaweiHG531s, whose class name drops
     * the version suffix that the label carries.
     */
    private fun createHuawei(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "EchoLife EG8145V5" -> return HuaweiEchoLife_EG8145V5(gateway, username, password, callbackPort)
            "HG531s V1" -> return HuaweiHG531s(gateway, username, password, callbackPort)
            "HG658c V2" -> return HuaweiHG658cV2(gateway, username, password, callbackPort)
            "Huawei_HGW" -> return HuaweiHG556a(gateway, username, password, callbackPort)
            "HG658 V2" -> return HuaweiHG658V2(gateway, username, password, callbackPort)
            "HG253s" -> return HuaweiHG253s(gateway, username, password, callbackPort)
            "HG255s" -> return HuaweiHG255s(gateway, username, password, callbackPort)
            "HG532s" -> return HuaweiHG532s(gateway, username, password, callbackPort)
            "HG552e" -> return HuaweiHG552e(gateway, username, password, callbackPort)
            "HG630a" -> return HuaweiHG630a(gateway, username, password, callbackPort)
            "HG655d" -> return HuaweiHG655d(gateway, username, password, callbackPort)
            "HG658c" -> return HuaweiHG658c(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * Also serves the Ubuntu brand. "BCM9338x" builds HumaxHGB10R here and under Zte. "CH8568"
     * builds ClaroCH8568, as it does under Compal.
     */
    private fun createHumax(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Ubuntu router" -> return HumaxHGA12R(gateway, username, password, callbackPort)
            "BCM9338x" -> return HumaxHGB10R(gateway, username, password, callbackPort)
            "CH8568" -> return ClaroCH8568(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createMotorola(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "MG7315" -> return MotorolaMG7315(gateway, username, password, callbackPort)
            "MG7550" -> return MotorolaMG7550(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * Only reachable through the brand key "NETGEAR " with its trailing space.
     */
    private fun createNeatgear(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "NETGEAR R6080 Router" -> return NetgearR6080(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * The only Nokia label is "IGD Version 2.00", which builds NokiaG_240W_C.
     */
    private fun createNokia(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "IGD Version 2.00" -> return NokiaG_240W_C(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createRealtek(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "IGD" -> return RealtekIGD(gateway, username, password, callbackPort)
            "WRT302" -> return RealtekWRT302(gateway, username, password, callbackPort)
        }

        return null
    }

    private fun createRouterboard(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Router OS" -> return RouterboardRouterOS(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * Serves both the Sagemcom and SAGEM brands, and each brand lists only one of the two models.
     * An unknown model therefore yields the F@ST3686 class under SAGEM and the LiveBox class under
     * Sagemcom.
     */
    private fun createSagemcom(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "F@ST3686" -> return Fatst3686V1B(gateway, username, password, callbackPort)
            "Livebox Pro" -> return LiveBoxAc22(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * The Samsung constructor takes callbackPort second, before username and password, unlike
     * every other class built here.
     */
    private fun createSamsung(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "SWW-3100BG" -> return SamsungSWW_3100BG(gateway, callbackPort, username, password)
        }

        return null
    }

    private fun createSercomm(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Vodafone H 300s" -> return VodafoneH_300s(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * Most Archer labels, including the "(BETA)" ones, "Archer AC1200" and "TP-Link router", share
     * TPLinkArcherC9. That class is given only gateway, password and port, with no username.
     */
    private fun createTPLink(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Archer C1900 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "TD-W8961N IGD" -> return TPLinkTD_W8961N(gateway, username, password, callbackPort)
            "TD854W IGD" -> return TPLinkTD_W854(gateway, username, password, callbackPort)
            "Archer AC1200" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C4000 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "VC220-G3u" -> return TPLinkTD_VC220G3u(gateway, username, password, callbackPort)
            "VN020-G2u" -> return TPLinkTD_VN020G2u(gateway, username, password, callbackPort)
            "Archer C3150 V2 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer_VR1200" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "TD864W IGD" -> return TPLinkTD_W864(gateway, username, password, callbackPort)
            "ARCHER_VR300" -> return TPLinkArcherVR300(gateway, password, callbackPort)
            "Archer C5400X (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "TP-Link router" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer A20 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C3200 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer AX6000 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C5400 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer A9 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C7" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C9" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C3000 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C1200 | AC1200" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer_MR200" -> return TPLinkArcherMR200(gateway, password, callbackPort)
            "Archer C5200 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "TD-W8951ND" -> return TPLinkTD_W8951ND(gateway, username, password, callbackPort)
            "Archer C7 | AC1750" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "TD-W9970_TR" -> return TPLinkTD_W9970_TR(gateway, username, password, callbackPort)
            "Archer A2300 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "VN020-F3" -> return TPLinkTD_VN020F3(gateway, username, password, callbackPort)
            "Archer A10 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C2300 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "Archer C900 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
            "TL-WR740N" -> return TpLinkTL_WR740N(gateway, username, password, callbackPort)
            "TL-WR840N" -> return TPLinkTL_WR840N(gateway, username, password, callbackPort)
            "TL-WR841N" -> return TPLinkTL_WR841N(gateway, username, password, callbackPort)
            "TL-WR842N" -> return TPLinkTL_WR842N(gateway, username, password, callbackPort)
            "Archer_C20" -> return TPLinkArcherC20(gateway, username, password, callbackPort)
            "Archer_C50" -> return TPLinkArcherC50(gateway, username, password, callbackPort)
            "Archer_C5v" -> return TPLinkArcherC5V(gateway, username, password, callbackPort)
            "TD-W9960" -> return TPLinkTD_W9960(gateway, password, callbackPort)
            "TD-W9970" -> return TPLinkTD_W9970(gateway, username, password, callbackPort)
            "EAP110" -> return TPLinkEAP110(gateway, username, password, callbackPort)
            "EAP225" -> return TPLinkEAP225(gateway, username, password, callbackPort)
            "AD7200 (BETA)" -> return TPLinkArcherC9(gateway, password, callbackPort)
        }

        return null
    }

    /**
     * Both 2Wire classes are built without a username.
     */
    private fun createTwowire(model: String?, gateway: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "3800HGV-B" -> return TwoWire3800HGV_B(gateway, password, callbackPort)
            "5031NV-030" -> return TwoWire5031NV_030(gateway, password, callbackPort)
        }

        return null
    }

    /**
     * Reached through the Linux brand. "Linux Router" builds VerizonFiOS_G1100 from the password
     * only.
     */
    private fun createVerizon(model: String?, gateway: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Linux Router" -> return VerizonFiOS_G1100(gateway, password, callbackPort)
        }

        return null
    }

    /**
     * "router" and "ZXHN H168N" both build Zte_H168N, and "ZTE HG" builds ZteZXHN_H108NV2.
     * "BCM9338x" builds the Humax class, matching createHumax.
     */
    private fun createZte(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "ZTE HG" -> return ZteZXHN_H108NV2(gateway, username, password, callbackPort)
            "router" -> return Zte_H168N(gateway, username, password, callbackPort)
            "ZXV10 W300 IGD" -> return ZTeZXV10_W300(gateway, username, password, callbackPort)
            "BCM9338x" -> return HumaxHGB10R(gateway, username, password, callbackPort)
            "ZXHN H168N" -> return Zte_H168N(gateway, username, password, callbackPort)
            "ZXHN H267N" -> return ZteZXHN_H267N(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * The Everest SG labels are listed under Tenda and build EverestSG_1600 and EverestSG_V300.
     * "V300" and "Tenda_V300" share TendaV300.
     */
    private fun createTenda(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        when (model) {
            "Tenda_V300" -> return TendaV300(gateway, username, password, callbackPort)
            "SG-1600" -> return EverestSG_1600(gateway, username, password, callbackPort)
            "SG-V300" -> return EverestSG_V300(gateway, username, password, callbackPort)
            "D305" -> return TendaD305(gateway, username, password, callbackPort)
            "V300" -> return TendaV300(gateway, username, password, callbackPort)
            "V1200" -> return TendaV1200(gateway, username, password, callbackPort)
            "Wireless-N Router" -> return TendaF3(gateway, password, callbackPort)
            "Wireless-N Router" -> return TendaN301(gateway, username, password, callbackPort)
            "D301_v2" -> return D301_v2(gateway, username, password, callbackPort)
        }

        return null
    }

    /**
     * "VMG3313-B10A" reuses the VMG3312_B10A class. The P-660N-T1A, Internet Sharing Gateway and
     * NBG6604 classes take no username. As a worked example, ZyXEL with model "Unknown" resolves
     * to "Zyxel NBG6604 Router" and builds ZyxelNBG6604.
     */
    private fun createZyxel(model: String?, gateway: String?, username: String?, password: String?, callbackPort: Int): AccessPoint? {
        Timber.e("createZyxel($model)")
        when (model) {
            "VMG1312-B10D" -> return ZyxelVMG1312_B10D(gateway, username, password, callbackPort)
            "VMG1312-T20B" -> return ZyxelVMG1312_T20B(gateway, username, password, callbackPort)
            "P-660N-T1A" -> return ZyXELP_660N_T1A(gateway, password, callbackPort)
            "VMG3312-B10A" -> return ZyxelVMG3312_B10A(gateway, username, password, callbackPort)
            "VMG3312-B10B" -> return ZyxelVMG3312_B10B(gateway, username, password, callbackPort)
            "VMG3313-B10A" -> return ZyxelVMG3312_B10A(gateway, username, password, callbackPort)
            "WAP3205 v3 IGD Version 1.00" -> return ZyxelWAP3205V3(gateway, username, password, callbackPort)
            "VMG8623-T50B" -> return ZyxelVMG8623_T50B(gateway, username, password, callbackPort)
            "ZyXEL Internet Sharing Gateway" -> return ZyxelP_660W_T1v3(gateway, password, callbackPort)
            "P-1302-T10D v3" -> return ZyxelP_1302_T10DV3(gateway, username, password, callbackPort)
            "Zyxel NBG6604 Router" -> return ZyxelNBG6604(gateway, password, callbackPort)
        }

        return null
    }
}
