/*
 * Declares a persistent enum entity type stored as BurndownYAxis in LegacyStoreContainer, with
 * three constants whose initialisation is delegated to separate closures.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdBurndownYAxis(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdBurndownYAxis>("BurndownYAxis", LegacyStoreContainer) {
        val COUNT by enumField(init = XdBurndownYAxisCompanionCOUNTClosure2)
        val ESTIMATION by enumField(init = XdBurndownYAxisCompanionESTIMATIONClosure2)
        /**
         * Each enumField registers one constant whose init closure runs when its entity is
         * created.
         */
        val ESTIMATION_AND_SPENT_TIME by enumField(init = XdBurndownYAxisCompanionESTIMATIONANDSPENTTIMEClosure2)
    }
}
