/*
 * Reports a successful export that needs no work, carrying the existing Hub id and no error.
 */
package jetbrains.youtrack.ring.export

import jetbrains.youtrack.api.ring.HubExportResult

class AlreadyExportedResult(override val hubUuid: String) : HubExportResult {
    override val hasError: Boolean = false
    override val message: String = "Already exported"
    override val hubMessage: String? = null
    override val exception: Exception? = null
}
