/*
 * Stores one field paired with an integer color index as the persistent "FieldWithColor" entity,
 * owned by a parent report closure.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

class XdFieldWithColor(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdFieldWithColor>("FieldWithColor", LegacyStoreContainer)

    /**
     * Color slot, kept as a plain integer.
     */
    var colorIndex by xdIntProp()
    /**
     * Required single link to exactly one field.
     */
    var field by xdLink1(XdField, onDelete = OnDeletePolicy.CASCADE)
    /**
     * Parent link: each pairing belongs to one closure.
     */
    var report by xdParent(XdFieldWithColorReportClosure2)
}
