/*
 * Persists notification templates keyed by a FreeMarker id, with their content in a blob string.
 * Before each flush, lastModified is stamped whenever the content has changed.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.util.hasChanges

open class XdNotificationTemplate(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdNotificationTemplate>("NotificationTemplate", LegacyStoreContainer) {
        /**
         * Sets content and freemarkerId before running init, so init sees both values and can
         * still override them.
         */
        fun new(freeMarkerId: String, content: String, init: XdNotificationTemplate.() -> Unit = {}): XdNotificationTemplate =
                new().also {
                    it.content = content
                    it.freemarkerId = freeMarkerId
                }.also {
                    it.init()
                }
    }

    open var freemarkerId by xdRequiredStringProp()
    var lastModified by xdLongProp()
    var content by xdBlobStringProp()

    override fun beforeFlush() {
        super.beforeFlush()

        // Only content edits refresh the timestamp. Changing freemarkerId alone leaves
        // lastModified as it was.
        if (hasChanges(XdNotificationTemplate::content)) {
            lastModified = System.currentTimeMillis()
        }
    }
}
