/*
 * Listens for newly added VCS changes and, when any attached command failed, sends one
 * notification through the sender. An unmatched committer leads to a bad-user notice for the
 * issue's first assignee or project leader; otherwise the committer gets a bad-command notice.
 * Registration with the multiplexer happens in afterPropertiesSet, after both fields are injected.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.charisma.persistent.isReadonly
import jetbrains.charisma.service.userFields
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.config.applicationStateHolder
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
public class VcsLifecycleListener : XdEntityListener<XdVcsChange>, InitializingBean {
    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    @Autowired
    lateinit var notificationSender: VcsNotificationSender

    /**
     * Notifications go out only while the application state is RUNNING.
     */
    private val isCorrectStage: Boolean
        get() = applicationStateHolder.get() === ApplicationState.RUNNING

    override fun afterPropertiesSet() {
        // Runs after injection, since it needs the multiplexer.
        XdVcsChange.addListener(transientChangesMultiplexer, this)
    }

    override fun addedSync(added: XdVcsChange) {
        if (!isCorrectStage || isReadonly()) return

        // A change whose commands all succeeded, or that has none, sends nothing.
        if (added.commandExecutionInfos.filter { it.isError }.isEmpty())
            return

        val issue = added.issue
        // A non-null noUserReason, or with no user only the hub one, means the committer was not
        // matched, so the issue side is told instead.
        if (added.noUserReason != null || added.user == null && added.noHubUserReason != null) { // bad user
            // first assignee, or the project leader when the issue has none
            val recipient = userFields.getIssueAssignees(issue).firstOrNull() ?: issue.project.leader

            // The string must match the @Component name of the bad-user case.
            notificationSender.notify("vcsBadUser", recipient, issue) {
                set(recipientNotificationProperty, recipient.entity)
                set(vcsChangeNotificationProperty, VcsChangeAdapter(added))
            }
        } else { // bad command
            // Reached with a null user only when user, noUserReason and noHubUserReason are all
            // null; that is treated as an illegal state.
            val recipient = added.user ?: throw IllegalStateException("Neither noUserReason nor user fields set")

            notificationSender.notify("vcsBadCommand", recipient, issue) {
                set(recipientNotificationProperty, recipient.entity)
                set(vcsChangeNotificationProperty, VcsChangeAdapter(added))
            }
        }
    }
}
