package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.singleton.XdSingletonEntityType
import kotlinx.dnq.xdStringProp

/**
 * Global settings of the mail integration: the cron expression of the mail fetching schedule.
 */
class XdMailboxSettings(entity: Entity) : XdEntity(entity) {

    companion object : XdSingletonEntityType<XdMailboxSettings>("MailboxSettings", LegacyStoreContainer) {
        /**
         * Mail is fetched every five minutes until the schedule is changed.
         */
        override fun XdMailboxSettings.initSingleton() {
            cronExpression = "0 0/5 * * * ?"
        }
    }

    var cronExpression by xdStringProp()
}
