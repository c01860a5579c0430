/*
 * Reacts to permission changes and new projects by queueing jobs on userPrefixTreeCalculator that
 * refresh the user prefix tree. A per-user change queues one job per user that recalculates only
 * that user's keys. A global change recalculates the whole tree, and an added project recalculates
 * the tree for that project. Each job carries a label string naming its trigger.
 */
package jetbrains.youtrack.search.persistence

import jetbrains.charisma.customfields.complex.user.parser.UserFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.UserPermissionChangeListener
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.search.prefixTree.user.UserPrefixTree
import jetbrains.youtrack.search.prefixTree.user.UserPrefixTreeCalculatorJob
import jetbrains.youtrack.search.prefixTree.user.userPrefixTreeCalculator

import mu.KLogging

import org.springframework.stereotype.Component

@Component
open class UserTreeRecalculationListener : SelfRegisteredXdListener<XdProject>(), UserPermissionChangeListener {

    /**
     * Looked up from the ServiceLocator on every access rather than held in a field.
     */
    private val userTree: UserPrefixTree get() = ServiceLocator.getBean("userPrefixTree") as UserPrefixTree

    override fun permissionsChanged(users: Sequence<XdUser>) =
            users.forEach { user ->
                val method = "permissionsChanged(users: Sequence<XdUser>) ${user.xdId}"
                userPrefixTreeCalculator.queue(UserPrefixTreeCalculatorJob(userTree, method) {
                    // Checked inside the job, since the user may have been removed after the job
                    // was queued.
                    if (!user.isRemoved) {
                        userTree.recalculateForKeys(
                                UserFieldValue.getUserKey(user).map {
                                    // Only the first element of each key pair is passed as a tree
                                    // key.
                                    it.first
                                })
                    }
                })
            }

    override fun permissionsChanged() {
        val method = "permissionsChanged()"
        userPrefixTreeCalculator.queue(UserPrefixTreeCalculatorJob(userTree, method) { userTree.recalculate() })
    }

    override fun addedAsync(added: XdProject) {
        val method = "addedSync(added: XdProject)"
        userPrefixTreeCalculator.queue(UserPrefixTreeCalculatorJob(userTree, method) {
            userTree.recalculateForProject(added)
        })
    }

    companion object : KLogging()
}
