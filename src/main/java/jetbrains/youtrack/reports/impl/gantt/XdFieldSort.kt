/*
 * Stores one sort criterion that orders by a predefined field presentation or a custom field
 * prototype, with a descending flag and an optional agile board. Both links are declared with the
 * cascade delete policy.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.customfields.persistence.FieldProvider
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

class XdFieldSort(entity: Entity) : XdSortProperty(entity), FieldProvider {
    companion object : XdNaturalEntityType<XdFieldSort>("FieldSort", LegacyStoreContainer) {
        /**
         * Used as the stored name of the board link below, so other code can refer to that link by
         * this constant.
         */
        const val BOARD_LINK = "board"
    }


    override var predefinedFieldPresentation by xdStringProp()
    var desc by xdBooleanProp()

    override var customFieldPrototype by xdLink0_1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CASCADE)

    var board by xdLink0_1(XdAgile, BOARD_LINK, onDelete = OnDeletePolicy.CASCADE)
}
