package jetbrains.youtrack.core.persistent

/**
 * An entity that is first marked deleted and removed for good by a cleanup once it has expired.
 */
interface XdLogicalDeleteEntity {
    var deleted: Boolean

    fun markDeleted() {
        deleted = true
    }

    fun unmarkDeleted() {
        deleted = false
    }

    /**
     * Whether the entity, marked deleted, may be removed by a cleanup that started at [startTime].
     */
    fun isExpired(startTime: Long): Boolean
}
