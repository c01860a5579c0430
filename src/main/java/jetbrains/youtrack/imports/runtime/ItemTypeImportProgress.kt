/*
 * Tracks one item type's import progress: the last processed document, whether the initial import
 * finished, and when the last run started. This state is kept as JSON in the import context's
 * parameters, where loadFromParameter reads it by parameter name and persist writes it back under
 * that same name.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.misc.readJsonObject
import jetbrains.youtrack.imports.misc.toJson
import jetbrains.youtrack.scripts.sandbox.AbstractEvaluationParameters
import jetbrains.youtrack.scripts.sandbox.Utils

class ItemTypeImportProgress(
        private val contextKey: String,
        var lastProcessed: DocumentInfo?,
        var initialImportFinished: Boolean,
        var lastImportStartTime: Long
) {
    companion object {
        fun loadFromParameter(paramName: String, defaultStartTime: Long) = loadFromParameter(importContext.parameters, paramName, defaultStartTime)

        fun loadFromParameter(parameters: AbstractEvaluationParameters, paramName: String, defaultStartTime: Long): ItemTypeImportProgress {
            // When nothing is stored, or the text is not a JSON object, a fresh progress starts at
            // the current time rather than at defaultStartTime.
            return parameters.loadValue(paramName)?.let {
                it.readJsonObject()?.let {
                    @Suppress("UNCHECKED_CAST")
                    val lastProcessed = (it["lastProcessed"] as? Map<String, Any?>)?.let {
                        // A lastProcessed entry whose id or key is not a string makes these casts
                        // throw.
                        DocumentInfo(it["id"] as String, it["key"] as String)
                    }
                    // A missing or non-Boolean flag counts as false, and defaultStartTime applies
                    // only when the stored start time is missing or is not a Long.
                    val initialImportFinished = it["initialImportFinished"] as? Boolean ?: false
                    val lastImportStartTime = it["lastImportStartTime"] as? Long ?: defaultStartTime
                    return@loadFromParameter ItemTypeImportProgress(paramName, lastProcessed, initialImportFinished, lastImportStartTime)
                }
            } ?: ItemTypeImportProgress(paramName, null, false, System.currentTimeMillis())
        }
    }

    fun getFormattedLastImportStartTime(): String {
        @Suppress("UNCHECKED_CAST")
        val format = (importContext.getObject("timestampFormats") as List<String>).first()
        val timezoneId = importContext.getObject("timezone") as String
        return Utils.formatTimestamp(lastImportStartTime, format, timezoneId)
    }

    fun persist() {
        val progress = mapOf(
                "lastProcessed" to lastProcessed?.let { mapOf("id" to it.id, "key" to it.key) },
                "initialImportFinished" to initialImportFinished,
                "lastImportStartTime" to lastImportStartTime.toLong()
        )
        // Saved under the key it was loaded with, using the same field names that
        // loadFromParameter reads.
        importContext.parameters.saveValue(contextKey, progress.toJson())
    }

    override fun toString(): String {
        return "ItemTypeImportProgress(lastProcessed=$lastProcessed, initialImportFinished=$initialImportFinished, lastImportStartTime=$lastImportStartTime)"
    }
}
