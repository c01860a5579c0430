/*
 * Serves the "workItems" REST path, which lists, pages, fetches and exports time-tracking work
 * items. Each read path builds a WorkItemsFilterData, runs filterWithSecurity on it, and maps the
 * resulting XdIssueWorkItem sequence to IssueWorkItem through kt(). The filter comes from the
 * query parameters in asFilter, from a posted WorkItemsFilter, or from the EMPTY constant. Export
 * and list check the posted filter with assertValid before querying. Export then picks an exporter
 * from the Accept header and passes it a WorkItemExportDataSource and a Response.ok() builder.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.BadRequestException
import javax.ws.rs.GET
import javax.ws.rs.HeaderParam
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.ReadOnlyEntity
import jetbrains.charisma.keyword.filterFieldAwareCollection
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.api.reports.dataExporterFactory
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.getGapRequest
import jetbrains.youtrack.persistent.tryFindById
import jetbrains.youtrack.rest.RestParametersExtractor
import jetbrains.youtrack.rest.TimeRestParamExtractable
import jetbrains.youtrack.timetracking.export.WorkItemExportDataSource
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

@Path("workItems")
class WorkItemsResource : SequenceGetter<IssueWorkItem>, RestParametersExtractor, TimeRestParamExtractable {

  override fun getElementResource(element: IssueWorkItem): ReadOnlyEntity<IssueWorkItem> = ReadOnlyEntity(element)

  override fun getAll(): Sequence<IssueWorkItem> {
    // No request parameters are read here, but the EMPTY filter still goes through
    // filterWithSecurity.
    return WorkItemsFilterData.EMPTY.filterWithSecurity().kt()
  }

  /**
   * If there is no current gap request, or any step yields null, the result is an empty sequence
   * rather than an error.
   */
  override fun filterAll(query: String?): Sequence<IssueWorkItem> = getGapRequest()?.asFilter(query)?.filterWithSecurity()?.kt() ?: emptySequence()

  @POST
  @Path("/export")
  @RestInternal
  fun export(@HeaderParam("Accept") accept: String, request: WorkItemsFilter): Response {
    // assertValid runs first, so an invalid posted filter fails before any work items are queried.
    val workItems = request.toDatabaseFilter().assertValid().filterWithSecurity()

    // The header is split on commas without trimming or dropping quality parameters, so "text/csv,
    // application/json" passes " application/json" with a leading space. Unrecognized entries are
    // dropped, and the first recognized one in header order is used.
    val exporters = accept.split(",").map { dataExporterFactory.forMime(it) }.filterNotNull()
    val exporter = exporters.firstOrNull() ?: throw BadRequestException("Don't know how to export issues as " + accept)
    // issueFields stays null when the request names none. A single unknown field name fails the
    // whole export with 400.
    val issueFields = request.issueFields?.map { filterFieldAwareCollection.find(it) ?: throw BadRequestException("Can't find field '" + it + "'") }

    val source: ExportDataSource = WorkItemExportDataSource(workItems, issueFields)
    return exporter.export(source, Response.ok())
  }

  @POST
  @RestInternal
  fun list(request: WorkItemsFilter): List<IssueWorkItem> {
    return request.toDatabaseFilter().assertValid().filterWithSecurity().kt().toList()
  }

  private fun HttpServletRequest.asFilter(searchQuery: String?): WorkItemsFilterData {
    // An explicit date parameter takes precedence over the raw timestamp. For example, if both
    // startDate and start are given, startDate is used.
    val startTimestamp = extractDate("startDate") ?: extractTimestamp("start")
    val endTimestamp = extractDate("endDate") ?: extractTimestamp("end")
    val sortAscending = extractSortingType("sort")
    val createdStartTimestamp = extractTimestamp("createdStart")
    val createdEndTimestamp = extractTimestamp("createdEnd")
    val updatedStartTimestamp = extractTimestamp("updatedStart")
    val updatedEndTimestamp = extractTimestamp("updatedEnd")

    val folderId = getParameter("folderId")
    // An unknown folderId fails with 404 instead of being ignored. A missing folderId leaves
    // folder null.
    val folder = folderId?.getIssueFolder()
    val queryResult = WorkItemsFilter.getParseResult(searchQuery, folder)

    val authors = extractUsers("author")
    val creators = extractUsers("creator")
    val authorGroups = extractUserGroups("authorGroups")
    val creatorGroups = extractUserGroups("creatorGroups")

    // toBoolean is true only for "true", ignoring case, so any other value counts as false.
    val withoutWorkType = getParameter("withoutWorkType")?.toBoolean() ?: false
    // Each value is looked up first as a name, then as an id, and one unresolved value fails the
    // request with 400. If the parameter is absent, workTypes stays null.
    val workTypes = getParameterValues("workTypes")
            ?.map { workTypeName -> XdWorkItemType.tryFindByName(workTypeName) ?:
                                    XdWorkItemType.tryFindById(workTypeName) ?: throw BadRequestException("Can't find by work type '$workTypeName'") }

    // Missing bounds widen to the full range: lower bounds default to 0 and upper bounds to
    // Long.MAX_VALUE - 1.
    return WorkItemsFilterData(
            startTimestamp ?: 0,
            endTimestamp ?: Long.MAX_VALUE - 1,
            updatedStartTimestamp ?: 0,
            updatedEndTimestamp ?: Long.MAX_VALUE - 1,
            createdStartTimestamp ?: 0,
            createdEndTimestamp ?: Long.MAX_VALUE - 1,
            workTypes,
            withoutWorkType,
            authors,
            creators,
            authorGroups,
            creatorGroups,
            sortAscending,
            queryResult,
            folder,
            searchQuery)
  }

  private fun String.getIssueFolder(): XdIssueFolder {
    return XdIssueFolder.tryFindById(this) ?: throw NotFoundException("Folder with id: $this is not found")
  }

  private fun Sequence<XdIssueWorkItem>.kt(): Sequence<IssueWorkItem> {
    // Sequence.map is lazy, so each item is converted only when the caller iterates.
    return this.map(WorkItemsResourceKtClosure)
  }

  override val defaultTopValue: Int = 1000

  /**
   * Overridden only to attach the id path segment and parameter annotation; the lookup itself is
   * inherited.
   */
  @Path("{id}")
  override fun getElementById(@PathParam("id") id: String) = super.getElementById(id)

  /**
   * The backslash escapes the dollar sign, so the query parameters are literally $skip and $top.
   */
  @GET
  @Produces("application/json")
  override fun get(@QueryParam("query") query: String?,
                   @QueryParam("\$skip") skip: Int?,
                   @QueryParam("\$top") top: Int?): List<Entity> = super.get(query, skip, top)
}
