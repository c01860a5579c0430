/*
 * Spring service indexing all injected UserNotificationExtension beans by their container entity
 * type.
 */
package jetbrains.youtrack.notifications.persistence

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("userNotificationExtensionPool")
class UserNotificationExtensionPool {
    /**
     * Built on first read, after injection; if two extensions share a type, the later one wins.
     */
    internal val byType: Map<String, UserNotificationExtension> by lazy {
        extensions.map { it.containerEntityType to it }.toMap()
    }

    @Autowired
    internal lateinit var extensions: List<UserNotificationExtension>
}
