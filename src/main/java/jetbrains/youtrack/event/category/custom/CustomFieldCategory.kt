/*
 * Decides which issue events are custom field changes and builds their field and activity data.
 * match accepts only entity events whose member name has the custom field prefix. The member name
 * is also the prototype id. getField first tries a live prototype, then a removed one, so history
 * stays readable after a field is deleted. createActivity picks a text-specific item for text-type
 * fields.
 */
package jetbrains.youtrack.event.category.custom

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdRemovedCustomFieldPrototype
import jetbrains.charisma.customfields.simple.text.textFieldType
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.event.category.issue.IssueCategoryMixin
import jetbrains.youtrack.event.security.CustomFieldProxyEvent
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import mu.KLogging
import org.springframework.stereotype.Component

@RestPublic
@Component
open class CustomFieldCategory : AbstractEventCategory("CUSTOM_FIELD"), EntityEventCategoryMixin, IssueCategoryMixin {
  companion object : KLogging() {
    /**
     * A member name such as "__CUSTOM_FIELD__abc" passes. "summary" does not.
     */
    internal fun isValidMemberName(memberName: String) = memberName.startsWith("__CUSTOM_FIELD__")
  }

  private fun extractActualPrototype(e: Event): XdCustomFieldPrototype? = e.memberName?.run { XdCustomFieldPrototype.findPrototypeById(this) }
  /**
   * Looks up the removed prototype whose id equals the member name and takes the first hit, or
   * null.
   */
  private fun extractRemovedPrototype(e: Event): XdRemovedCustomFieldPrototype? = XdRemovedCustomFieldPrototype.query(XdRemovedCustomFieldPrototype::id eq e.memberName).firstOrNull()
  override fun createProxyEvent(e: Event): Event = CustomFieldProxyEvent(e, this)

  /**
   * A null member name fails the check. So does any name without the prefix, even if the
   * entity-level check passed.
   */
  override fun match(e: Event): Boolean {
    if (!super<EntityEventCategoryMixin>.match(e)) return false
    val name = e.memberName
    return name != null && isValidMemberName(name)
  }

  /**
   * Order matters here. The live prototype gives its type's filter field. If there is none, a
   * removed prototype becomes a RemovedCustomField. If neither is found, the result is null.
   */
  override fun getField(e: Event): IField? {
    val prototype = extractActualPrototype(e) ?: return extractRemovedPrototype(e)?.run { RemovedCustomField(this) }
    return prototype.run { type.getFilterField(this) }
  }

  /**
   * Only the live prototype is checked. A removed field reaches the item with a null prototype, so
   * its emptyFieldText is null.
   */
  override fun createActivity(e: Event): CustomFieldActivityItem {
    val xdPrototype = extractActualPrototype(e)
    return if (isTextField(xdPrototype)) TextCustomFieldActivityItem(e, xdPrototype) else CustomFieldActivityItem(e, xdPrototype)
  }

  private fun isTextField(xdPrototype: XdCustomFieldPrototype?): Boolean {
    return xdPrototype?.type == textFieldType
  }
}
