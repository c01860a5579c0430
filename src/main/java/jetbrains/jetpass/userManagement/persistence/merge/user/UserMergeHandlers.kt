/*
 * Merges a removed user into a staying one by handing both, in list order, to each injected
 * UserMergeHandler.
 */
package jetbrains.jetpass.userManagement.persistence.merge.user

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("hubUserMergeHandlers")
class UserMergeHandlers {
    /**
     * Spring injects every UserMergeHandler bean; with none, merge does nothing.
     */
    @Autowired
    var handlers = emptyList<UserMergeHandler>()

    fun merge(removed: XdUser, staying: XdUser) {
        // An exception from one handler stops those after it.
        handlers.forEach { it.merge(removed, staying) }
    }
}
