/*
 * Turns one list of events into a JSON body once, then posts that same body from a scheduled
 * executor until it succeeds or runs out of retries. run serializes the events with Gson and
 * passes the tree through strip before handing the text to send. On failure, send calls itself
 * again through executorService.schedule with the attempt count raised by one, so no thread sits
 * blocked while it waits between tries.
 */
package vn.com.quadeno.gg.ggsigninsdk.analytics

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import vn.com.quadeno.gg.ggsigninsdk.qos.QosLogger

/**
 * Posts one batch on the executor. The special characters are removed from every text of the
 * batch first. A failed post is tried again retryAnalyticEventSentCount times, each after
 * DELAY_ANALYTIC_RETRY_MILLIS; after that the batch is dropped and the failure logged.
 */
internal class AnalyticSendService(
    private val events: List<AnalyticEvent>,
    private val executorService: ScheduledExecutorService,
    private val specialCharacters: List<Char>,
    private val analyticApi: AnalyticApi
) {
    fun run() {
        val body = strip(gson.toJsonTree(events)).toString()
        executorService.execute { send(body, 0) }
    }

    private fun send(body: String, attempt: Int) {
        try {
            analyticApi.sendEvents(body)
        } catch (e: Exception) {
            // Attempts count from 0. With retryAnalyticEventSentCount 2 the body is posted at
            // attempts 0, 1 and 2, three posts in all, before the failure is logged.
            if (attempt < InternalAnalyticConfiguration.retryAnalyticEventSentCount) {
                executorService.schedule(
                    { send(body, attempt + 1) },
                    InternalAnalyticConfiguration.DELAY_ANALYTIC_RETRY_MILLIS,
                    TimeUnit.MILLISECONDS
                )
            } else {
                QosLogger.logEvent("analytic_send_failed", "${events.size} events: ${e.message}")
            }
        }
    }

    private fun strip(element: JsonElement): JsonElement = when {
        element.isJsonArray -> JsonArray().also { array -> element.asJsonArray.forEach { array.add(strip(it)) } }
        // Keys are stripped as well as values. Two keys that differ only in removed characters
        // become one entry, and the later value replaces the earlier.
        element.isJsonObject -> JsonObject().also { json ->
            element.asJsonObject.entrySet().forEach { json.add(strip(it.key), strip(it.value)) }
        }
        // Only string primitives change. Numbers, booleans and JSON nulls fall to the else branch
        // and stay as they are.
        element.isJsonPrimitive && element.asJsonPrimitive.isString -> JsonPrimitive(strip(element.asString))
        else -> element
    }

    /**
     * Order is kept and only the listed characters go. For example, with specialCharacters [';'],
     * "a;b" becomes "ab".
     */
    private fun strip(text: String): String = text.filterNot { it in specialCharacters }

    companion object {
        private val gson = Gson()
    }
}
