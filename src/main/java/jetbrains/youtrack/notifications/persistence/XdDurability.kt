/*
 * Abstract persistent entity whose subclasses supply a title and a reset step; reset runs that
 * step, then logs the title with the given reason.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import mu.KLoggable

abstract class XdDurability(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdDurability>(storeContainer = LegacyStoreContainer), KLoggable {
        override val logger = logger()
    }

    abstract val title: String

    abstract fun doReset()

    fun reset(action: String) {
        // The log line is written only after doReset returns, so a throwing reset logs nothing.
        doReset()
        logger.info { "[$title] was reset due to $action" }
    }
}
