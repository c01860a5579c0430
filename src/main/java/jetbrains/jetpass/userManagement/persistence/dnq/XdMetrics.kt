/*
 * Keeps one persisted metrics record whose server start time is reset to the current epoch
 * milliseconds whenever the entity type initialises.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.xdRequiredLongProp
import org.joda.time.DateTime

class XdMetrics(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdMetrics>("Metrics") {

        override fun initEntityType() {
            // A read-only environment skips this write, so the stored start time stays as it was.
            if (!entityStore.persistentStore.environment.environmentConfig.envIsReadonly) {
                instance.serverStartTime = DateTime.now().millis
            }
        }

        val instance: XdMetrics by xdSingleton() {
            initUUID()
        }
    }

    var serverStartTime by xdRequiredLongProp()
}
