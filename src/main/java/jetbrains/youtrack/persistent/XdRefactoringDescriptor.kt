/*
 * isApplied looks for an entity with the uid, and markApplied creates one only when that finds
 * none.
 */
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.xdStringProp

/**
 * Records that the refactoring named by uid was applied, so it is not applied again.
 */
class XdRefactoringDescriptor(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdRefactoringDescriptor>("RefactoringDescriptor", LegacyStoreContainer) {
        /**
         * JvmStatic lets Java code call these on the class directly.
         */
        @JvmStatic
        fun isApplied(uid: String): Boolean = filter { it.uid eq uid }.isNotEmpty()

        @JvmStatic
        fun markApplied(uid: String) {
            // Repeated calls with one uid leave a single record.
            if (!isApplied(uid)) new { this.uid = uid }
        }
    }

    var uid by xdStringProp()
}
