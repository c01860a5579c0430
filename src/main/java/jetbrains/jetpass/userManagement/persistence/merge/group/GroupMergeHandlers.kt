/*
 * A Spring bean that holds every GroupMergeHandler and applies them all to one removed and staying
 * pair.
 */
package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("groupMergeHandlers")
class GroupMergeHandlers {
    @Autowired
    var handlers = emptyList<GroupMergeHandler>()

    fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        // Handlers run in the order of the injected list, and an empty list makes merge do
        // nothing.
        handlers.forEach { it.merge(removed, staying) }
    }
}
