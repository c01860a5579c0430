/*
 * Keeps a single entity in the legacy store that holds two required long settings, seeded when the
 * singleton is first created.
 */
package jetbrains.youtrack.core.persistent.issue

import java.util.concurrent.TimeUnit

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.singleton.XdSingletonEntityType

class XdDeleteIssuesConfig(entity: Entity) : XdEntity(entity) {
    companion object : XdSingletonEntityType<XdDeleteIssuesConfig>("DeleteIssuesConfig", LegacyStoreContainer) {
        override fun XdDeleteIssuesConfig.initSingleton() {
            // 15 days in milliseconds: 15 × 86,400,000 = 1,296,000,000.
            retentionMillis = TimeUnit.DAYS.toMillis(15)
            // 10 seconds in milliseconds: 10,000.
            deletionTimeout = TimeUnit.SECONDS.toMillis(10)
        }
    }

    var retentionMillis by xdRequiredLongProp()
    var deletionTimeout by xdRequiredLongProp()
}
