/*
 * The SDK version that QosLogger writes into each line.
 */
package vn.com.quadeno.gg.ggsigninsdk.qos

data class QosClientInfo(val sdkVersion: String)
