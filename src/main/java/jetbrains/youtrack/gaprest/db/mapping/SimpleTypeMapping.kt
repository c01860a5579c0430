/*
 * Maps one Xodus entity type to a single DatabaseEntity class: wrap hands baseType to
 * XodusDatabase, and getAllTypes keeps the one-element interface default.
 */
package jetbrains.youtrack.gaprest.db.mapping

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.XdEntityType

open class SimpleTypeMapping(
    override val baseEntityType: XdEntityType<*>,
    override val baseType: Class<out DatabaseEntity>
) : TypeMapping {

    override fun wrap(it: Entity): DatabaseEntity {
        return XodusDatabase.wrap(baseType, it)
    }
}
