/*
 * Presents an agile board's column setup as a REST resource backed by the board entity. It holds
 * the custom field whose values become columns, the columns themselves, and read-only helper
 * values derived from the board. Writes arrive through updateFrom, which applies the column field
 * before merging the submitted columns. Read and update rights follow the board's own READ and
 * UPDATE permissions.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.size
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.components.impl.delegate.IterableValueResourceFactory
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.setColumnsCustomField
import jetbrains.youtrack.agile.persistence.getAllFieldBundles
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.saveChild
import kotlinx.dnq.query.size
import kotlinx.dnq.toXd

@RestPublic
open class ColumnSettings : DatabaseEntity() {
  override val xdEntity: XdAgile by entityDelegate()

  var field: CustomField? by directed(CustomField::class.java).by("statePrototype")

  var columns: Collection<AgileColumn> by child_many(AgileColumn::class.java, AgileColumn::parent, "agile").by("columnSettings").resource(AgileColumns)

  @Deprecated(message = "We decided to drop this entirely, see JT-36433")
  @RestInternal
  var maxTasksPerColumn by integer()

  // Warn when the field has several bundles or a bundle used by more than one project
  @RestInternal
  val showBundleWarning: Boolean by readOnlyDelegate {
    // With no column field set, there are no bundles to check, so the warning is off.
    val field = field ?: return@readOnlyDelegate false
    val fieldBundles = xdEntity.getAllFieldBundles(field.entity.toXd<XdCustomFieldPrototype>())
    // Two bundles give true whatever their usage; one bundle gives true only if two or more
    // projects use it.
    fieldBundles.size > 1 || fieldBundles.asSequence().find { it.projectFieldUsages.size() > 1 } != null
  }

  @RestInternal
  open val availableColumnFields: Iterable<AvailableAttributeValue> by readOnlyDelegate {
    // Each possible value of the column field for the logged-in user becomes one entry, tied to
    // this board and to the categorized filter field found for that same field.
    val categorizedField = categorizedFieldService.findCategorizedField(this.field!!.xdEntity)
    xdEntity.getPossibleValues(field!!.xdEntity, xdLoggedInUser).map { value ->
      AvailableAttributeValue(
        name = value,
        agile = XodusDatabase.wrap(Agile::class.java, this.entity),
        filterField = categorizedField
      )
    }
  }.resource(IterableValueResourceFactory())

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    if (that is ColumnSettings) {
      // Only a payload that carries the field changes it, and it is set before columns are
      // touched.
      if (that.provides(ColumnSettings::field)) {
        xdEntity.setColumnsCustomField(that.field!!.find().entity.toXd())
      }
      if (that.provides(ColumnSettings::columns)) {
        applyCollection(that, ColumnSettings::columns) {
          it.columns.map { column ->
            if (column.provides(AgileColumn::id)) {
              column.find().apply { updateFrom(column) }
            } else {
              // Columns without an id are saved as children of these settings. They take the
              // column count read after the save, minus one, so a board that then has 3 columns
              // gives ordinal 2.
              column.saveChild(this, AgileColumn::parent).apply { this.ordinal = this@ColumnSettings.columns.size - 1 }
            }
          }
        }
      }
    }
  }

  /**
   * Both checks use the board entity, so column settings are never more visible or editable than
   * the board itself.
   */
  open override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

  open override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE)
}
