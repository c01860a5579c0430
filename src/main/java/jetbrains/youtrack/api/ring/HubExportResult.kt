/*
 * Read-only outcome of an export, carrying status, messages and an optional exception.
 */
package jetbrains.youtrack.api.ring

interface HubExportResult {
    val hasError: Boolean
    val message: String
    val hubUuid: String?
    val hubMessage: String?
    val exception: java.lang.Exception?
}
