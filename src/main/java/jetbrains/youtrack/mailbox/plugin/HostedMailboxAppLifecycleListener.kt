/*
 * On a hosted installation, clamps each mailbox's connection and socket timeouts at startup so
 * both lie in 1..60, replacing any other value with 60.
 */
package jetbrains.youtrack.mailbox.plugin

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class HostedMailboxAppLifecycleListener : AppLifecycleListener {
    override fun start() {
        if (ConfigurationUtil.isYoutrackHosted()) {
            XdMailbox.all().toList().forEach {
                // For example, 0 or 120 becomes 60, while 45 is kept as it is.
                if (it.connectionTimeOut <= 0 || it.connectionTimeOut > 60) {
                    it.connectionTimeOut = 60
                }
                if (it.socketTimeOut <= 0 || it.socketTimeOut > 60) {
                    it.socketTimeOut = 60
                }
            }
        }
    }
}
