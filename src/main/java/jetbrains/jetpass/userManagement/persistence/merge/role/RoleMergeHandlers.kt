/*
 * Merges a removed role into a staying one by handing both, in list order, to each injected
 * RoleMergeHandler.
 */
package jetbrains.jetpass.userManagement.persistence.merge.role

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("roleMergeHandlers")
class RoleMergeHandlers {
    /**
     * Spring injects every RoleMergeHandler bean; with none, merge does nothing.
     */
    @Autowired(required = false)
    var handlers = emptyList<RoleMergeHandler>()

    fun merge(removedRole: XdRole, stayingRole: XdRole) {
        // An exception from one handler stops the handlers after it.
        handlers.forEach { it.merge(removedRole, stayingRole) }
    }
}
