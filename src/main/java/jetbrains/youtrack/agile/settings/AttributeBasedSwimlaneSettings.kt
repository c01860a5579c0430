/*
 * REST model for swimlane settings whose lanes come from an issue field's values, backed by an
 * XdAttributeBasedSwimlaneSettings entity. updateFrom applies the incoming field. When a value
 * list is sent, each value with an id is found and updated, and each value without one is saved as
 * a new child. When no values are sent but the field changed, the stored values are cleared and
 * the parent's swimlane logic rebuilds them.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.FilterFieldLink
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.saveChild

@RestPublic
open class AttributeBasedSwimlaneSettings: SwimlaneSettings() {
  override val xdEntity: XdAttributeBasedSwimlaneSettings by entityDelegate()

  override var field : FilterField by delegate { FilterFieldLink("predefinedFieldPresentation", "field") }

  var values: Collection<SwimlaneEntityAttributeValue> by child_many(SwimlaneEntityAttributeValue::class.java, SwimlaneEntityAttributeValue::parent)

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    that as AttributeBasedSwimlaneSettings

    // Read before the field is applied, so the check below compares old and new. A new entity has
    // no prior field, so null makes any set field count as a change.
    val oldField = if (entity.isNew) null else field

    apply(that, AttributeBasedSwimlaneSettings::field) {that.field.find()}
    if (that.provides(AttributeBasedSwimlaneSettings::values)) {
      applyCollection(that, AttributeBasedSwimlaneSettings::values) { swimlaneSettings ->
          swimlaneSettings.values.map { value ->
            if (value.provides(SwimlaneEntityAttributeValue::id)) {
              with(value.find()) {
                updateFrom(value)
                this
              }
            } else {
              value.saveChild(this, SwimlaneEntityAttributeValue::parent)
            }
          }
        }
    } else if (oldField != field) {
      // the swimlane field changed without explicit values: rebuild the default ones
      xdEntity.values.clear()
      xdEntity.parent.swimlaneSettingsLogic.init()
    }
  }
}
