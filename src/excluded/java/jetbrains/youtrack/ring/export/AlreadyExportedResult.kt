package jetbrains.youtrack.ring.export

import jetbrains.youtrack.api.ring.HubExportResult

/**
 * Reports success without an error, carrying the existing Hub UUID.
 */
class AlreadyExportedResult(override val hubUuid: String) : HubExportResult {
    override val hasError: Boolean = false
    override val message: String = "Already exported"
    val hubMessage: String? = null
    val exception: Exception? = null
}
