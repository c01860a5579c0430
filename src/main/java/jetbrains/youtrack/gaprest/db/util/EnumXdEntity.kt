/*
 * Exposes an enum-backed entity's id as the string stored in the property named by its enum
 * constant name, and grants access unconditionally.
 */
package jetbrains.youtrack.gaprest.db.util

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.EnumDatabaseEntity

abstract class EnumXdEntity : DatabaseEntity(), EnumDatabaseEntity {
    override val id: String
        get() {
            val name = getEnumConstantName()
            // A missing stored value throws instead of producing a null id.
            return (PrimitiveAssociationSemantics.get(entity, name, String::class.java, null) as Comparable<*>?)?.let { it as String }
                    ?: throw IllegalStateException("Property $name is required")
        }

    override fun canAccess(): Boolean {
        return true
    }
}
