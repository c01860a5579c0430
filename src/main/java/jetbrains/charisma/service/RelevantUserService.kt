package jetbrains.charisma.service

import java.util.Locale
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.comments
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

/**
 * Suggests the users to mention in a comment to some issues.
 */
@Service("relevantUserService")
class RelevantUserService {

    /**
     * The users whose login or full name starts with the (lower-case) prefix: first those who took part in the
     * issues (reporter, last updater, comment authors), then the others. Banned, guest, system and service users
     * are left out.
     */
    fun suggestXdUsers(prefix: String, issues: Iterable<XdIssue>): List<XdUser> {
        val participants = LinkedHashSet<XdUser>()
        issues.forEach { issue ->
            participants.add(issue.reporter)
            participants.add(issue.updatedBy)
            issue.comments.asSequence().mapTo(participants) { it.author }
        }
        return (participants.asSequence() + XdUser.all().asSequence()).distinct().filter {
            !it.banned && !it.isGuest && !it.isSystem && !it.isService &&
                    (it.login.toLowerCase(Locale.ROOT).startsWith(prefix) || it.fullName.toLowerCase(Locale.ROOT).startsWith(prefix))
        }.toList()
    }
}
