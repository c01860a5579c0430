/*
 * Builds an export result for a failed export and writes its message and exception to the
 * persistent log.
 */
package jetbrains.youtrack.ring.export

import com.google.gson.JsonParser

import javax.ws.rs.WebApplicationException

import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.ring.persistence.persistentLog

class FailureExportResult(override val message: String, override val exception: Exception) : HubExportResult {
    override val hasError: Boolean = true
    override val hubUuid: String? = null
    override val hubMessage : String?

    init {
        // For a web error, the Hub response body becomes the Hub message. Otherwise the
        // exception's own message is used, which may be null.
        hubMessage = if (exception is WebApplicationException) {
            val message = exception.response.readEntity(String::class.java)
            tryToParseJson(message)
        } else {
            exception.message
        }
        persistentLog.warn(message, exception)
        // The Hub message is logged separately and only when one exists.
        if (hubMessage != null) {
            persistentLog.warn(hubMessage)
        }
    }

    private fun tryToParseJson(message: String): String {
        try {
            // Only text starting with "{" is parsed as JSON. For example,
            // {"error_code":"a","error_description":"b"} becomes Error code "a": "b", with the
            // quotes kept. A missing key prints null.
            if (message.startsWith("{")) {
                val jsonObject = JsonParser().parse(message).asJsonObject
                return "Error code ${jsonObject.get("error_code")}: ${jsonObject.get("error_description")}"
            }
        } catch (e: Exception) {
            // not parseable as JSON, fall back to the raw message
        }
        // Non-JSON or unparseable bodies are returned unchanged.
        return message
    }
}
