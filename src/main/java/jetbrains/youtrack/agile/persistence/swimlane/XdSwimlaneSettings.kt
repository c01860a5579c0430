/*
 * Stores an agile board's swimlane settings as an abstract persistent entity attached to its
 * parent board. Subclasses supply the filter field, the stored string values, the sorted swimlane
 * ids, the filter query and the logic object. Before each flush, it drops stored values that the
 * board no longer offers for a categorized field.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdParent

abstract class XdSwimlaneSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdSwimlaneSettings>("SwimlaneSettings", LegacyStoreContainer) {
        const val NO_SWIMLANE_ID = -1L
    }

    var parent: XdAgile by xdParent(XdAgile::swimlaneSettings)
    var enabled: Boolean by xdBooleanProp()

    val filterField: IField
        get() = filterFieldNullable!!
    abstract val filterFieldNullable: IField?

    abstract var stringValues: Iterable<String>

    abstract fun getSortedSwimlaneIds(sprint: XdSprint): Iterable<Long>
    abstract val filterSwimlanesQuery: String

    abstract val settingsLogic: SwimlaneSettingsLogic

    override fun beforeFlush() {
        // Pruning is skipped until the prefix trees are initialized.
        if (prefixTrees.isInited) {
            with(filterFieldNullable) {
                if (enabled && this is CategorizedCustomField) {
                    val values = stringValues
                    val possibleStringValues = parent.getPossibleValues(this)
                    // Example: stored {A, B, C} with possible {A, C} gives removed {B}, and
                    // stringValues becomes {A, C}, kept in stored order.
                    val removed = values - possibleStringValues
                    // The values are written back only when something was removed, so an unchanged
                    // setting causes no write.
                    if (removed.isNotEmpty()) {
                        stringValues = values intersect possibleStringValues
                    }
                }
            }
        }
    }
}
