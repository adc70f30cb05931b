/*
 * Enumerates connection kinds, with separate values for an unknown type and no network.
 */
package com.zenvalor.vibrator.util.extentions

enum class NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
