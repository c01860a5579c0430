/*
 * Base for custom-field adapters whose values are strings. The field's display name comes from the
 * prototype. The one-line presentation is built either from signed added and removed values or
 * from an old-to-new pair. Each linked entity is paired with text rendered through the event for
 * this prototype.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.event.category.getPresentation

abstract class EntityCustomFieldEventAdapter(event: Event, val prototype: XdAbstractCustomFieldPrototype) : AbstractEventNotificationAdapter<String>(event) {

  override val name: String get() {
    return prototype.presentation
  }

  /**
   * Multi-value example: a field named Tags with A removed and B added gives "Tags: -A +B", with
   * removals listed first. Null lists count as empty. Single-value fields show old, an arrow, then
   * new.
   */
  override val presentation: String get() =
      name + DELIMITER +
          if (isMultiValue) {
            val removedValues = removedValues?.map { MINUS + it } ?: emptyList()
            val addedValues = addedValues?.map { PLUS + it } ?: emptyList()
            (removedValues + addedValues).joinToString(" ")
          } else {
            oldValue + CHANGE + newValue
          }

  /**
   * Uses the event's removed links, so each entity is paired with its rendered text.
   */
  override val removedPresentation: List<NamedValue<*>> get() {
    return event.removedLinks.map { NamedValue(it, getFieldValuePresentation(it)) }
  }

  override val addedPresentation: List<NamedValue<*>> get() {
    return event.addedLinks.map { NamedValue(it, getFieldValuePresentation(it)) }
  }

  /**
   * The value may be null, and rendering is left entirely to the event with this prototype.
   */
  protected fun getFieldValuePresentation(value: Entity?): String {
    return event.getPresentation(prototype, value)
  }

  companion object {
    private const val PLUS = "+"

    private const val MINUS = "-"

    private const val DELIMITER = ": "

    private const val CHANGE = "\u2192"
  }
}
