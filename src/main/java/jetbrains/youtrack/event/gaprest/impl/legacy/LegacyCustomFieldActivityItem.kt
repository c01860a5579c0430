/*
 * Reports a legacy custom field change in one of two ways: as the raw old and new values for a
 * property change, or as lists of display values for a link change. The display values are built
 * through the legacyCustomFieldCategory bean.
 */
package jetbrains.youtrack.event.gaprest.impl.legacy

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.legacy.LegacyCustomFieldCategory
import jetbrains.youtrack.event.category.legacy.LegacyCustomFieldValue
import jetbrains.youtrack.event.gaprest.impl.ActivityItemImpl
import jetbrains.youtrack.gaprest.RestInternal

@RestInternal
class LegacyCustomFieldActivityItem(_event: Event? = null) : ActivityItemImpl(_event) {

    override val removed: Any?
        get() {
            // Both branches return Any?, so callers get either the property value itself or a list
            // of LegacyCustomFieldValue.
            return if (event.isPropertyChange) {
                event.oldPropertyValue
            } else {
                event.removedLinks.map { linkedEntity -> wrapLinkedEntity(linkedEntity) }
            }
        }

    override val added: Any?
        get() {
            return if (event.isPropertyChange) {
                event.newPropertyValue
            } else {
                event.addedLinks.map { linkedEntity -> wrapLinkedEntity(linkedEntity) }
            }
        }

    /**
     * The bean and its null-value presentation are fetched again for each linked entity, so three
     * links mean three lookups of each.
     */
    private fun wrapLinkedEntity(linkedEntity: Entity): LegacyCustomFieldValue {
        val category = legacyCustomFieldCategory
        val nullValuePresentation = category.getNullValuePresentation(event)
        return LegacyCustomFieldValue(category.getValuePresentation(event, linkedEntity, nullValuePresentation))
    }

    /**
     * Looked up by bean name on every access, then cast.
     */
    private val legacyCustomFieldCategory: LegacyCustomFieldCategory
        get() = ServiceLocator.getBean("legacyCustomFieldCategory") as LegacyCustomFieldCategory
}
