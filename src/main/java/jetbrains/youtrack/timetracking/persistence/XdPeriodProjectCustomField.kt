/*
 * Defines a project custom field for period values whose editability depends on the project's time
 * tracking settings. When tracking is enabled and this field is the configured spent-time field,
 * isWriteAccessible is false, so assertCanBeEdited throws and isUpdatable returns false. Clearing
 * values first detaches the field from its estimate or spent-time role, flushes, then defers to
 * the base class.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.persistence.XdSimpleProjectCustomField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlinx.dnq.XdNaturalEntityType

@ApiClass
@ApiDoc("Represents a custom field in a project that stores a value as a period type.\nWe use org.joda.time.Period as a base class for period values.\nWhile you can read the class documentation at\nhttp://joda-time.sourceforge.net/apidocs/org/joda/time/Period.html,\nplease note that we support only class members which use the Period class and\nprimitive types like String and int.\n@example\n// to convert period to minutes (or other units) use get* methods:\nvar period = issue.fields.Estimation;\nvar minutes = !period ? 0 : (period.getMinutes() +\n                             60 * (period.getHours() +\n                                   8 * period.getDays()));\n// to create Period instance, use toPeriod function from date-time module:\nissue.fields.Estimation = dateTime.toPeriod(3 * 3600 * 1000); // 3h in ms\nissue.fields.Estimation = dateTime.toPeriod('3h'); // short form\nissue.fields.Estimation = dateTime.toPeriod('2w4d3h15m'); // full form")
class XdPeriodProjectCustomField(entity: Entity) : XdSimpleProjectCustomField(entity) {
  companion object : XdNaturalEntityType<XdPeriodProjectCustomField>("PeriodProjectCustomField", LegacyStoreContainer) {
    fun new(
      prototype: XdCustomFieldPrototype,
      project: XdProject,
      init: (XdPeriodProjectCustomField.() -> Unit)? = null): XdPeriodProjectCustomField = super.new(XdPeriodProjectCustomFieldCompanionNewClosure(prototype, project)).apply { init?.invoke(this) }
  }

  internal val isWriteAccessible: Boolean
    get() {
      val settings = getTimeTrackingSettings(project)
      // Example: tracking enabled and spentTime is this field gives false; tracking disabled gives
      // true whatever spentTime holds.
      return !settings.enabled || settings.spentTime != this
    }

  internal fun clearTimeTrackingValues() {
    val settings = getTimeTrackingSettings(project)
    // Because of the else-if, at most one link is cleared per call, with estimate checked first.
    if (settings.estimate == this) {
      settings.estimate = null
    } else if (settings.spentTime == this) {
      settings.spentTime = null
    }
  }
  override fun clearValuesSafe() {
    clearTimeTrackingValues()
    // Flushing stores the detached settings before the base class clears the values.
    flush()
    super.clearValuesSafe()
  }

  override fun assertCanBeEdited() {
    // Base checks run first, so their exceptions take precedence over the time-tracking one.
    super.assertCanBeEdited()
    if (!isWriteAccessible) {
      throw LocalizedLogicException(LocalizationObject("PeriodProjectCustomField.You_can_t_edit_value_for_this_field_as_it_is_auto_calculated_due_to_time_tracking_settings"))
    }
  }

  /**
   * Both conditions must hold, so the spent-time field is never updatable while tracking is
   * enabled.
   */
  override fun isUpdatable(): Boolean = super.isUpdatable() && isWriteAccessible
}
