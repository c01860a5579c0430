/*
 * Tells the relevant-users lookup who is involved with an article draft. The only user is the
 * draft's permitted owner, and the draft counts as accessible to every user.
 */
package jetbrains.youtrack.article.parser

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.RelevantUsersProvider

import org.springframework.stereotype.Component

@Component
class ArticleDraftRelevantUsersProvider : RelevantUsersProvider<XdArticleDraft> {
    override fun getEntityType() = XdArticleDraft.entityType
    override fun extractUsers(container: XdArticleDraft): List<XdUser> = listOf(container.permittedOwner)
    /**
     * May return null when the draft has no project.
     */
    override fun extractProject(container: XdArticleDraft): XdProject? = container.project
    /**
     * No permission check is made here. Every user is treated as able to access the draft.
     */
    override fun isAccessible(container: XdArticleDraft, user: XdUser): Boolean = true
}
