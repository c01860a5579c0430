/*
 * Spring service that supplies notification statistics parameters. Each getter evaluates its
 * values inside a transaction: integer values come from a separate closure, and the boolean value
 * comes from the notification management settings.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.charisma.statistics.StatisticsCommonParamsProvider
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.notifications.persistence.XdNotificationManagement
import org.springframework.stereotype.Service

@Service
class NotificationsStatisticsProvider : StatisticsCommonParamsProvider {

    override fun getIntParams(): Map<String, Int> =
        transactional(NotificationsStatisticsProviderIntParamsClosure)

    override fun getBoolParams(): Map<String, Boolean> =
        transactional {
            // Reports the deprecated-scheme setting unchanged under this key, so true here means
            // the deprecated scheme is in use.
            mapOf("ytsa-GranularScheme" to XdNotificationManagement.get().useDeprecatedNotificationScheme)
        }

}
