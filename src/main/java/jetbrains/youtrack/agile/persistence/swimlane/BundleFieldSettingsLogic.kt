/*
 * Maps a board's swimlane settings for a bundle- or user-typed custom field onto issue queries and
 * localized checks. Filtering turns a swimlane value's name into a query node: for user fields it
 * is a link to the user found by that name, and for other fields it is a link to a field entity
 * whose name property equals it. `init` fills new settings with starting values taken from the
 * field's possible values. The remaining helpers read the settings' stored values to build a
 * warning about a field the user cannot update, or to resolve a swimlane id for an issue's
 * project.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import javax.ws.rs.BadRequestException

import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyEqual
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.None
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

abstract class BundleFieldSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : AttributeBasedSettingsLogic(settings) {
  /**
   * Needs `settings.field` to be set; the `!!` throws if no field has been chosen yet.
   */
  override fun createFilterNode(value: XdAttributeValue): NodeBase {
    val valueName = value.name
    val prototype = settings.field!!
    return getFilterNode(prototype.type is UserFieldType, prototype.id, valueName)
  }

  protected fun getFilterNode(isUserField: Boolean, associationId: String, valueName: String): NodeBase {
    return when {
      // A login that `findUser` cannot resolve yields the `None` node rather than a link
      // condition.
      isUserField -> {
        XdUser.findUser(valueName)?.let { user ->
          LinkEqual(associationId, user.entity)
        } ?: None
      }
      else -> {
        LinksEqualDecorator(
          associationId,
          PropertyEqual(
            XdField::name.getDBName(),
            valueName),
          XdField.entityType)
      }
    }
  }

  /**
   * Creates at most ten `XdAttributeValue` children, in the order the possible values come back,
   * for the field across all projects of the parent board; the current user may be null here.
   */
  override fun init() {
    settings.parent.projects.asIterable()
      .getPossibleValues(settings.field!!, xdLoggedInUserOrNull)
      .take(10)
      .forEach {
        XdAttributeValue.new {
          name = it
          parent = settings
        }
      }
  }

  /**
   * Returns a message only when both hold: the user cannot update the field on this issue, and the
   * issue's current value matches a swimlane by name. Otherwise it returns null, which means there
   * is no objection.
   */
  protected fun getConditionalFieldMessage(issue: XdIssue, field: XdProjectCustomField): String? {
    if (!field.isAccessibleInIssue(Operation.UPDATE, issue)) {
      val issueCurrentValue = field.getValueString(issue)
      if ((settings.values.query(XdAttributeValue::name eq issueCurrentValue).isNotEmpty)) {
        return localizer.localizedMsg("AttributeBasedSwimlaneSettings.The_board_settings_do_not_let_you_add_cards_to_the_board_You_don_t_have_permission_to_update_the_{0}_field_that_defines_the_swimlanes_on_the_board", settings.field?.presentation)
      }
    }
    return null
  }

  /**
   * Resolves the swimlane id to its stored value, then to that value's form in the issue's
   * project; if the project has no such value, this throws a 400 naming the value and the issue.
   */
  protected fun getAttributeValueForProject(swimlaneId: Long, issue: XdIssue): Any {
    val attrValue = getAttributeValueById(swimlaneId)
    return attrValue.getValueForProject(issue.project)
      ?: throw BadRequestException(localizer.localizedMsgInServerLocale("AttributeSwimlaneRow.Can_t_set_value", attrValue.name, issue.idReadable))
  }
}
