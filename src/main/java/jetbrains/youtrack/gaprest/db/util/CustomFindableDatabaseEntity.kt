package jetbrains.youtrack.gaprest.db.util

import jetbrains.youtrack.gaprest.db.DatabaseEntity

import kotlinx.dnq.XdEntity

/**
 * Entities that can be located by something other than their id; find() consults this before
 * falling back to the id.
 */
interface CustomFindableDatabaseEntity<T : DatabaseEntity> {
    /** return entity or null to signal entity cannot be found */
    fun customFind(): XdEntity?

    fun providesCustomId(): Boolean
}
