package jetbrains.youtrack.notifications.analyzer

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationFilter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Every NotificationFilter bean of the application; a notification that any of them rejects is not
 * sent.
 */
val notificationFilters: List<NotificationFilter>
    get() = (ServiceLocator.getBean("notificationFilters") as NotificationFilters).filters

@Service("notificationFilters")
class NotificationFilters {
    @Autowired(required = false)
    var filters: List<NotificationFilter> = emptyList()
}
