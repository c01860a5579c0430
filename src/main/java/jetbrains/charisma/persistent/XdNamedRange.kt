/*
 * Declares the named ranges as a stored enum entity type. Each enumField in the companion stands
 * for one entity of type NamedRange, and the REST NamedRange reads its name.
 */
package jetbrains.charisma.persistent

import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.enumField

/**
 * The named periods a time range may be set to, counted from now.
 */
class XdNamedRange(entity: Entity) : XdEnumEntity(entity) {
    /**
     * Entities of this type are kept in, and looked up from, LegacyStoreContainer.
     */
    companion object : XdEnumEntityType<XdNamedRange>("NamedRange", LegacyStoreContainer) {
        val TODAY by enumField()
        val TOMORROW by enumField()
        val YESTERDAY by enumField()
        val THIS_WEEK by enumField()
        val THIS_MONTH by enumField()
        val THIS_YEAR by enumField()
        val LAST_WEEK by enumField()
        val LAST_MONTH by enumField()
        val LAST_YEAR by enumField()
        val LAST_WORKING_DAY by enumField()
        val NEXT_WEEK by enumField()
        val NEXT_MONTH by enumField()
        val NEXT_YEAR by enumField()
    }
}
