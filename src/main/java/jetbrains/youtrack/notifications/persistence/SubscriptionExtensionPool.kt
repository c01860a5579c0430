/*
 * Spring service that collects every SubscriptionExtension bean and indexes it by container entity
 * type.
 */
package jetbrains.youtrack.notifications.persistence

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("subscriptionExtensionPool")
class SubscriptionExtensionPool {
    @Autowired
    internal lateinit var extensions: List<SubscriptionExtension>

    /**
     * Built lazily on first access, after injection has filled extensions.
     */
    internal val byType: Map<String, SubscriptionExtension>
        by lazy { extensions.associateBy { it.containerEntityType } }
}
