package jetbrains.charisma.persistence.user.draft

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy

/**
 * The draft issues of a user: those whose draft owner the user is.
 */
class DraftsProvider(val user: XdUser) {

    /**
     * The user's drafts, the newest first.
     */
    val orderedDrafts: XdQuery<XdIssue>
        get() = user.draftIssues.sortedBy(XdIssue::created, false)

    /**
     * A new draft of the user in the project.
     */
    fun getNewDraft(project: XdProject): XdIssue = XdIssue.new(user, project) { draftOwner = user }

    /**
     * The project of the issue the user reported last, if any.
     */
    val lastCreatedIssueProject: XdProject?
        get() = userProfileService.getGeneralUserProfile(user).lastCreatedIssue?.project

    /**
     * The folder the user filters issues by, when it is a project.
     */
    val userFolderProject: XdProject?
        get() = user.profile.filterFolder as? XdProject
}
