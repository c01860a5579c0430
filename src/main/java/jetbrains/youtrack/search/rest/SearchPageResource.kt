/*
 * Serves POST requests on the searchPage path. It takes a partly filled SearchPage, resolves the
 * issue and an optional folder, caps the page size, and asks SearchPageService for the page of
 * results around that issue. Only fields the request provides are read, and the others fall back
 * to defaults. The reply echoes the resolved inputs together with the page index, the page count
 * and the found issues.
 */
package jetbrains.youtrack.search.rest

import com.jetbrains.teamsys.dnq.database.EntityOperations
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType.APPLICATION_JSON
import javax.ws.rs.core.UriInfo
import jetbrains.charisma.main.findSecuredOrNull
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.issueFolders.WatchFolder
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.exception.require
import jetbrains.youtrack.persistent.IssueFolders
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.watchfolder.findByLegacyId
import jetbrains.youtrack.search.service.SearchPageService
import org.springframework.stereotype.Component

/**
 * Upper bound applied to any requested page size.
 */
const val MAX_PAGE_SIZE = 1000

@Component
@Path("searchPage")
@Produces(APPLICATION_JSON)
class SearchPageResource : Resource<Entity> {

    @Context
    private var args: UriInfo? = null

    /**
     * The service is fetched from the service locator on every access rather than stored.
     */
    val service: SearchPageService
        get() = ServiceLocator.getBean("searchPageService") as SearchPageService

    @POST
    fun getPage(page: SearchPage): SearchPage {
        page.require(SearchPage::issue)
        // A null issue, or one the secured lookup does not return, ends the request with
        // NotFoundException.
        val newIssue = page.issue?.findSecuredOrNull() ?: throw NotFoundException()
        val newUnresolvedOnly = if (page provides SearchPage::unresolvedOnly) page.unresolvedOnly else false
        // Folder sources are tried in the order folder, projectId, folderId, tagId. The first one
        // the request provides wins even if it resolves to null, and the later fields are then
        // ignored.
        val newProject: IssueFolder? =
                if (page provides SearchPage::folder) page.folder?.findSecuredOrNull() else
                    if (page provides SearchPage::projectId) page.projectId?.let { IssueFolders.findReadableProject(it)?.let { project -> XodusDatabase.wrap(Project::class.java, project.entity) } } else
                        if (page provides SearchPage::folderId) page.folderId?.let { XdSavedQuery findByLegacyId it }?.let { WatchFolder.wrap(it) } else
                            if (page provides SearchPage::tagId) page.tagId?.let { XdIssueTag findByLegacyId it }?.let { WatchFolder.wrap(it) } else
                                null

        // For example, 5000 becomes 1000, 50 stays 50, and an absent size gives 20.
        val newPageSize = if (page provides SearchPage::pageSize) minOf(MAX_PAGE_SIZE, page.pageSize) else 20
        val newQuery: String = if (page provides SearchPage::query) page.query else ""
        val resultPair = service.getPage(newIssue.entity, newProject?.xdEntity, newQuery, newUnresolvedOnly, newPageSize)
        val (issues, newPageNumber, newPageCount) = resultPair
        // projectId is filled only when the folder is a Project, and issues removed from the
        // database are dropped from the result.
        return SearchPage(
                issue = newIssue,
                folder = newProject,
                projectId = (newProject as? Project)?.shortName,
                folderId = newProject?.fqFolderId,
                query = newQuery,
                unresolvedOnly = newUnresolvedOnly,
                pageSize = newPageSize,
                index = newPageNumber.toLong(),
                total = newPageCount.toLong(),
                _foundIssues = issues.mapNotNull { if (EntityOperations.isRemoved(it)) null else XodusDatabase.wrap(Issue::class.java, it) })
    }
}
