/*
 * Records one trace route run: its url, status code, hops, location and identifying device
 * details.
 */
package net.obvorio.app.android.common.data.model

/**
 * Only timestamp and statusCode are non-nullable.
 */
data class TraceRouteResult(
    val url: String?,
    val modemMac: String?,
    val staMac: String?,
    val latitude: Double?,
    val longitude: Double?,
    val timestamp: Long,
    val companyId: String?,
    val customerId: String?,
    val statusCode: Int,
    val hops: List<Hop>?,
    val background: Boolean?,
    val ambDeviceId: String?,
    val officePartId: String?,
    val firebaseToken: String?
)
