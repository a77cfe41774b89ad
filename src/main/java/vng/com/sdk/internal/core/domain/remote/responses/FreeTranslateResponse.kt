/*
 * Pulls the translated text out of a JSON answer of any shape by following two configurable paths.
 * getData parses the raw text again on every call, and isSuccess calls it too.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * The free translation's raw answer. [objectPath] leads to the translated piece (or a list of
 * pieces) and [resultPath] to the text inside each; paths are keys and list indexes separated by
 * '.' or '/', and the texts of all pieces are joined.
 */
class FreeTranslateResponse(
    private val raw: String,
    private val objectPath: String,
    private val resultPath: String
) : BaseResponse<String>() {

    override fun isSuccess(): Boolean = getData() != null

    override fun getData(): String? {
        val root = try {
            JsonParser.parseString(raw)
        } catch (e: Exception) {
            return null
        }
        val node = root.at(objectPath) ?: return null
        // Example: a root of {"sentences":[{"trans":"Hola "},{"trans":"mundo"}]} with objectPath
        // "sentences" and resultPath "trans" gives two pieces. Joined, they make "Hola mundo".
        // Pieces that are not strings are skipped.
        val pieces = if (node.isJsonArray) node.asJsonArray.toList() else listOf(node)
        val text = pieces.mapNotNull { piece ->
            piece.at(resultPath)?.takeIf { it.isJsonPrimitive }?.asString
        }.joinToString("")
        // An empty join, from no matches or only empty strings, becomes null, and then isSuccess
        // returns false.
        return text.ifEmpty { null }
    }

    private fun JsonElement.at(path: String): JsonElement? =
        path.split('.', '/').filter { it.isNotEmpty() }.fold(this as JsonElement?) { node, key ->
            when {
                node == null -> null
                // A key that is not a number, or an index outside the array, ends the walk with
                // null instead of throwing.
                node.isJsonArray -> key.toIntOrNull()?.let { index ->
                    node.asJsonArray.takeIf { index in 0 until it.size() }?.get(index)
                }
                node.isJsonObject -> node.asJsonObject.get(key)
                else -> null
            }
        }
}
