/*
 * Holds a successful Hub export result with no error, Hub message or exception, and logs its
 * message at info level when it is constructed.
 */
package jetbrains.youtrack.ring.export

import jetbrains.youtrack.api.ring.HubExportResult

import mu.KLogging

class SuccessExportResult(override val hubUuid: String,
                          override val message: String
) : HubExportResult {
    override val hasError: Boolean = false
    override val hubMessage: String? = null
    override val exception: Exception? = null

    companion object : KLogging()

    init {
        logger.info(message)
    }
}
