package jetbrains.youtrack.gaprest

import jetbrains.gap.resource.Entity

/**
 * Represents a transient (like in-memory) entity for the API request record. It contains only the most basic information about
 * request, like its path, user who initiated the request and the result of the operation (success or error).
 */
open class ApiAuditRecord(val timestamp: Long, val user: String, val ip: String, val path: String, val userAgent: String?, val result: Int) : Entity() {

    /**
     * Any caller may read these records; no permission check is applied.
     */
    override fun canAccess(): Boolean = true
    /**
     * The id is the timestamp alone, so two records made in the same millisecond share an id.
     */
    override val id: String get() {
        return timestamp.toString()
    }

}
