/*
 * Security service for article drafts that restricts each draft to its reporter. A single check
 * compares the reporter with the user, and query filtering adds the same condition, so both paths
 * give the same answer. Neither uses the project, the operation or the security cache.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.persistent.security.XdEntitySecurityService

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

import org.springframework.stereotype.Service

@Service
class ArticleDraftSecurityService : XdEntitySecurityService<XdArticleDraft> {
    override fun getXdEntityType(): XdEntityType<XdArticleDraft> = XdArticleDraft

    override fun isAccessible(xdEntity: XdArticleDraft, project: XdProject?, operation: Operation, user: XdUser, securityCache: SecurityCache): Boolean {
        return xdEntity.reporter == user
    }

    override fun filterAccessible(xdEntities: XdQuery<XdArticleDraft>, project: XdProject?, operation: Operation, user: XdUser, securityCache: SecurityCache): XdQuery<XdArticleDraft> {
        return xdEntities.query(XdArticleDraft::reporter eq user)
    }

    override fun getProjectSafe(xdEntity: XdArticleDraft) = xdEntity.project

    /**
     * Returns false for every user and project.
     */
    override fun hasHiddenStuffReadAccess(user: XdUser, project: XdProject, securityCache: SecurityCache) = false
}
