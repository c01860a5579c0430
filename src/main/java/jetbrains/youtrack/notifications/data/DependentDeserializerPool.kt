/*
 * Spring component that collects every injected NotificationPropertyDeserializer and, on first
 * access, orders them so that each one follows its launchAfter dependency.
 */
package jetbrains.youtrack.notifications.data

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class DependentDeserializerPool {
    @Autowired
    private lateinit var deserializers: List<NotificationPropertyDeserializer>

    // deserializers ordered so that each one comes after the one it has to be launched after
    internal val topoSortedDeserializers by lazy {
        val result = linkedSetOf<NotificationPropertyDeserializer>()
        for (deserializer in deserializers) {
            dfs(result, deserializer)
        }
        return@lazy result.toList()
    }

    /**
     * Depth-first: the launchAfter target is placed before d, and the contains check skips
     * anything already placed. For example, if A launches after B, the result is [B, A] whatever
     * the injection order.
     */
    private fun dfs(result: LinkedHashSet<NotificationPropertyDeserializer>, d: NotificationPropertyDeserializer) {
        if (!result.contains(d)) {
            d.launchAfter?.let {
                dfs(result, it)
            }
            result.add(d)
        }
    }
}
