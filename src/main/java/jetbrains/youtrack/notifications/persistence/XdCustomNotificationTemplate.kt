/*
 * Persistent notification template entity with a factory that stores content under a FreeMarker
 * id, and a composite index on freemarkerId that keeps that id unique among these templates.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdCustomNotificationTemplate(entity: Entity) : XdNotificationTemplate(entity) {

    companion object : XdNaturalEntityType<XdCustomNotificationTemplate>(storeContainer = LegacyStoreContainer) {
        fun new(freeMarkerId: String, content: String, init: XdNotificationTemplate.() -> Unit = {}): XdNotificationTemplate {
            val template = new()
            template.content = content
            template.freemarkerId = freeMarkerId
            // init runs after content and freemarkerId are set, so it can read or override them.
            template.init()
            return template
        }

        override val compositeIndices = listOf(listOf(XdCustomNotificationTemplate::freemarkerId))
    }
}
