package jetbrains.youtrack.agile.settings

import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumnFieldValue
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.helpers.parent

/**
 * A value of the column field that a column of a board shows.
 */
@RestPublic
open class AgileColumnFieldValue : DatabaseAttributeValue() {
    override val xdEntity: XdAgileColumnFieldValue by entityDelegate()

    override var name: String? by string()

    var column: AgileColumn? by parent(AgileColumn::fieldValues)

    override val isResolved: Boolean get() = xdEntity.isResolved()

    override val agileEntity: XdAgile get() = xdEntity.column.agile

    override val field: IField get() = categorizedFieldService.findCategorizedField(agileEntity.statePrototype!!)!!

    override fun canAccess(): Boolean = agileEntity.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = agileEntity.isAccessible(Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // A new column value also adds the value to the field bundles that miss it; an existing
        // one renames the bundle values it stands for.
        if (entity.isNew) {
            name = (that as AgileColumnFieldValue).name
            newBundleValue(that)
        } else {
            updateValue(that)
            if (that.provides(AgileColumnFieldValue::name)) {
                name = (that as AgileColumnFieldValue).name
            }
        }
    }
}
