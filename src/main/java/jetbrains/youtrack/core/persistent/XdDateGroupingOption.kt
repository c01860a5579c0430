/*
 * A persistent enum of date grouping options (day, month, week, year), registered as entity type
 * "DateGroupingOption" in `LegacyStoreContainer`.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdDateGroupingOption(entity: Entity) : XdEnumEntity(entity) {

    companion object : XdEnumEntityType<XdDateGroupingOption>("DateGroupingOption", LegacyStoreContainer) {
        val DAY by enumField {  }
        val MONTH by enumField {  }
        val WEEK by enumField {  }
        val YEAR by enumField {  }
    }
}
