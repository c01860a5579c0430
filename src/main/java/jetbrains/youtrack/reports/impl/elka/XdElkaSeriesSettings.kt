/*
 * Declares the stored series settings entity under the type name
 * "CustomDistributionSeriesSettings", with a required name and optional integer color and bar.
 */
package jetbrains.youtrack.reports.impl.elka

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdRequiredStringProp

class XdElkaSeriesSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdElkaSeriesSettings>("CustomDistributionSeriesSettings", LegacyStoreContainer)

    var name by xdRequiredStringProp()
    var color by xdIntProp()
    var bar by xdIntProp()
}
