package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO
import org.springframework.stereotype.Component

/**
 * The build server integration that a notification tells about; templates read it as "mapping".
 */
@Component("mappingNotificationProperty")
class MappingNotificationProperty : NotificationDataProperty<BuildServerMappingDTO> {
    override val name: String get() = "mapping"

    override val type: String
        get() = "BuildServerMapping"
}
