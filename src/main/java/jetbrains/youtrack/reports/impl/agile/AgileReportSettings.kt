/*
 * Exposes an agile board's report settings as a REST entity backed by an XdAgileReportSettings
 * record. Access checks go to the owning board, which is wrapped as an Agile from the record's
 * agile link. updateFrom copies the sub-query and burndown flag as plain values, then applies the
 * filter type, Y axis and both burndown custom fields as links. Three properties map through by to
 * stored attributes with other names.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.settings.AgileExtension
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink
import kotlin.reflect.KMutableProperty1

open class AgileReportSettings : DatabaseEntity(), AgileExtension {

  override val xdEntity: XdAgileReportSettings by entityDelegate()

  /**
   * This is rebuilt on every read, so it always follows the record's current agile link.
   */
  private val agile: Agile
    get() {
      return XodusDatabase.wrap(Agile::class.java, xdEntity.agile.entity)
    }

  var subQuery by string()
  var filterType by directed_enum(AgileReportFilterType::class.java)
  var yaxis by directed_enum(BurndownYAxis::class.java).`by`("yAxis")
  var doNotUseBurndown by boolean()
  var estimationBurndownField by directed(CustomField::class.java).`by`("estimationBurndownPrototype")
  var originalEstimationBurndownFields by directed(CustomField::class.java).`by`("originalEstimationBurndownPrototype")

  override fun canAccess(): Boolean {
    return agile.canAccess()
  }

  override fun canUpdate(): Boolean {
    return agile.canUpdate()
  }

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    // Plain values go through apply and links through applyLink. A new simple property is copied
    // only once it is listed in simpleProperties.
    simpleProperties.forEach { p -> apply(that, p) }
    applyLink(that, AgileReportSettings::filterType)
    applyLink(that, AgileReportSettings::yaxis)
    applyLink(that, AgileReportSettings::estimationBurndownField)
    applyLink(that, AgileReportSettings::originalEstimationBurndownFields)
  }

  companion object {
    private val simpleProperties: List<KMutableProperty1<AgileReportSettings, *>> = listOf(AgileReportSettings::subQuery, AgileReportSettings::doNotUseBurndown)
  }
}
