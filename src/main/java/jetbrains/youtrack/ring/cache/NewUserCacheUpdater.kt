/*
 * Listens for newly added users and asynchronously has the custom field permission cache
 * recalculate just that user.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Component

@Component
class NewUserCacheUpdater : SelfRegisteredXdListener<XdUser>() {
    override fun addedAsync(added: XdUser) {
        customFieldsPermissionsCache.permissionsChanged(sequenceOf(added))
    }
}
