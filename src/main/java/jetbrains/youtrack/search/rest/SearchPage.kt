/*
 * Carries one page of search results: constructor values hold the query, paging numbers, project,
 * folder and tag ids, and the found issues. The issues are exposed only through a read-only
 * delegate, and canAccess always returns true.
 */
package jetbrains.youtrack.search.rest

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate

open class SearchPage(open val issue: Issue? = null,

                      open val folder: IssueFolder? = null,
                       open val projectId: String? = null,
                       open val folderId : String? = null,
                      open val tagId: String? = null,
                      open val query: String = "",
                      open val pageSize: Int = 0,
                      open val index: Long = 0,
                      open val total: Long = 0,
                      open val unresolvedOnly: Boolean = false,
                      private val _foundIssues: Iterable<Issue> = emptyList()) : DelegateProvider<SearchPage>() {
    /**
     * Needs issue to be set; the page id is that issue entity's id string.
     */
    override val id: String
        get() = issue!!.entity.toIdString()

    override fun canAccess(): Boolean = true

    /**
     * Returns the constructor's list, empty by default.
     */
    open val foundIssues: Iterable<Issue> by readOnlyDelegate(getter = { _foundIssues })
}
