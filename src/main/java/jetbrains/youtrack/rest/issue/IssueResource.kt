/*
 * Serves issue data over JAX-RS under /issue: reading issues, descriptions, counts, searches,
 * comments, links, attachments, watchers and tags, and creating, updating and deleting issues,
 * comments and attachments. Every HTTP endpoint calls IsLoggedInSecurityConstraint.check() before
 * touching entities, and most then check an Operation on the issue, and on the comment or
 * attachment where one is addressed. Path parameters arrive already resolved to entities through
 * named transformers such as "xdIssueById". Writes are made durable by explicit flush calls.
 * Create endpoints can wrap that flush in silentApplyEventMarker, and attachment endpoints run
 * their work under a temporary server principal set to the author. All search-style endpoints go
 * through getFilteredIssues with the same filter, paging and updatedAfter parameters.
 */
package jetbrains.youtrack.rest.issue

import com.fasterxml.jackson.databind.util.JSONPObject
import javax.ws.rs.Consumes
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import jetbrains.charisma.links.getAccessibleNonDraftLinks
import jetbrains.charisma.persistent.issue.WatchersCalculatorFactory
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.silentApplyEventMarker
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.charisma.service.recentSearchesContainer
import jetbrains.charisma.service.watchFolderService
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.mps.webr.runtime.requestProcessor.FileUploadRequestProcessor
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.IssueFolders
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.attachment.addAttachment
import jetbrains.youtrack.persistent.attachment.findAccessibleAttachments
import jetbrains.youtrack.persistent.attachment.removeAttachment
import jetbrains.youtrack.persistent.comment.findAccessibleComments
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.rest.command.bean.IntelliSense
import jetbrains.youtrack.rest.group.getGroupByName
import jetbrains.youtrack.rest.issue.beans.Base64String
import jetbrains.youtrack.rest.issue.beans.Comment
import jetbrains.youtrack.rest.issue.beans.CountRequest
import jetbrains.youtrack.rest.issue.beans.CountResponse
import jetbrains.youtrack.rest.issue.beans.IntValue
import jetbrains.youtrack.rest.issue.beans.Issue
import jetbrains.youtrack.rest.issue.beans.IssueAttachment
import jetbrains.youtrack.rest.issue.beans.IssueAttachments
import jetbrains.youtrack.rest.issue.beans.IssueLink
import jetbrains.youtrack.rest.issue.beans.IssueList
import jetbrains.youtrack.rest.issue.beans.IssueOld
import jetbrains.youtrack.rest.issue.beans.IssueTag
import jetbrains.youtrack.rest.issue.beans.LinkFieldValue
import jetbrains.youtrack.rest.issue.beans.SearchResult
import jetbrains.youtrack.rest.issue.beans.SearchResultList
import jetbrains.youtrack.rest.issue.beans.WatchersList
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.security.IsNotGuestSecurityConstraint
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd
import org.apache.commons.fileupload.disk.DiskFileItem
import org.springframework.stereotype.Component
import webr.framework.controller.BaseApplication
import webr.framework.url.UrlUtil

@Path("/issue")
@Component
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class IssueResource : Resource {

  @Path("/{issue}")
  @GET
  fun getIssue(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue, @QueryParam("wikifyDescription") wikifyDescription: Boolean?, @QueryParam("useGlobalLinks") useGlobalLinks: Boolean?, @QueryParam("with") with: Set<String>?): Issue {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Null flags default to false. The "with" set is turned by getShouldInclude into the value
    // Issue uses to decide what it serializes.
    return Issue(issue, wikifyDescription ?: false, useGlobalLinks ?: false, getShouldInclude(with))
  }


  @Path("/{issue}/description")
  @GET
  fun getIssueDescription(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue, @QueryParam("wikifyDescription") wikifyDescription: Boolean?): String? {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Only an explicit true renders the description: it is rendered in the issue's context with
    // stacktraces expanded, absolute links, and markdown mode following issue.usesMarkdown. False
    // or absent returns the stored text, which may be null.
    return if (wikifyDescription == true) {
      markupRenderFactory.createBuilder().contextIssue(issue).expandStacktraces(true).absoluteLinks().markdown(issue.usesMarkdown).render(issue)
    } else issue.description
  }


  /**
   * Shares path and verb with getCount1; JAX-RS picks between them by the requested media type. An
   * application/x-javascript request lands here and gets JSONP, while XML or JSON requests get a
   * plain IntValue.
   */
  @Path("/count")
  @GET
  @Produces("application/x-javascript;charset=UTF-8")
  fun getCount(@QueryParam("filter") filter: String?, @QueryParam("callback") callback: String?, @QueryParam("rough") rough: Boolean?, @QueryParam("sync") sync: Boolean?): JSONPObject {
    IsLoggedInSecurityConstraint.check()
    val intValue = IntValue(getFilteredCount(filter, rough, sync))
    // A null or empty callback falls back to the name "callback". For example, a request without
    // the parameter yields the count wrapped as callback(...).
    return JSONPObject(if (callback.isNullOrEmpty()) "callback" else callback, intValue)
  }


  @Path("/count")
  @GET
  @Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
  fun getCount1(@QueryParam("filter") filter: String?, @QueryParam("rough") rough: Boolean?, @QueryParam("sync") sync: Boolean?): IntValue {
    IsLoggedInSecurityConstraint.check()
    return IntValue(getFilteredCount(filter, rough, sync))
  }


  @Path("/counts")
  @POST
  fun postCounts(@QueryParam("rough") rough: Boolean?, @QueryParam("sync") sync: Boolean?, countRequest: CountRequest): CountResponse {
    // Each query string is counted separately with the same rough and sync flags. The result list
    // keeps query order, so counts[i] belongs to query[i], and an empty query list gives an empty
    // response.
    IsLoggedInSecurityConstraint.check()
    val query = countRequest.query
    val counts: MutableList<Int> = ArrayList<Int>(query.size)
    val i = query.iterator()
    while (i.hasNext()) {
      counts.add(getFilteredCount(i.next(), rough, sync))
    }
    return CountResponse(counts)
  }


  @Path("/byid/{issue}")
  @GET
  fun getByidIssue(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): IssueOld {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Returns the IssueOld representation of the issue rather than the Issue bean used by
    // getIssue.
    return IssueOld(issue)
  }


  @Path("/byproject/{project}")
  @GET
  fun getByProjectProject(@Transformer("projectById") @PathParam("project") project: XdProject,
                          @QueryParam("filter") filter: String?,
                          @QueryParam("after") after: Int?,
                          @QueryParam("max") max: Int?,
                          @QueryParam("updatedAfter") updatedAfter: Long?,
                          @QueryParam("with") with: Set<String>?,
                          @QueryParam("wikifyDescription") wikifyDescription: Boolean?,
                          @QueryParam("useImplicitSort") useImplicitSort: Boolean?): List<Issue> {
    // The project path parameter is resolved by the "projectById" transformer and passed to
    // getFilteredIssues as the search scope. Each result is built with useGlobalLinks fixed to
    // false, unlike getIssue where the caller chooses.
    IsLoggedInSecurityConstraint.check()
    val set = getFilteredIssues(project, filter, after, max, updatedAfter, useImplicitSort ?: false)
    return set.asIterable().map {
      Issue(it, wikifyDescription ?: false, false, getShouldInclude(with))
    }
  }


  @Path("/search")
  @GET
  fun getSearch(
      @QueryParam("filter") filter: String?,
      @QueryParam("after") after: Int?,
      @QueryParam("max") max: Int?,
      @QueryParam("updatedAfter") updatedAfter: Long?,
      @QueryParam("useImplicitSort") useImplicitSort: Boolean?): IssueList {
    IsLoggedInSecurityConstraint.check()
    // Searches without a project scope, and passes a null "with" set and wikifyDescription=false
    // to the list builder.
    return getIssuesForSearch(filter, after, max, updatedAfter, null, useImplicitSort ?: false, false)
  }


  @GET
  fun get(
      @QueryParam("filter") filter: List<String>?,
      @QueryParam("after") after: Int?,
      @QueryParam("max") max: Int?,
      @QueryParam("updatedAfter") updatedAfter: Long?,
      @QueryParam("with") with: Set<String>?,
      @QueryParam("useImplicitSort") useImplicitSort: Boolean?,
      @QueryParam("wikifyDescription") wikifyDescription: Boolean?): Response {
    IsLoggedInSecurityConstraint.check()
    // Elvis binds tighter than >, so a missing filter counts as 0. With two or more filter values
    // (?filter=a&filter=b) each one gets its own SearchResult, all using the same after, max and
    // updatedAfter. With zero or one value a single IssueList is returned, and its filter is null
    // when none was given.
    return if (filter?.size ?: 0 > 1) {
      Response.ok().entity(
              SearchResultList(filter.orEmpty().map {
                SearchResult(
                  it,
                  getFilteredIssues(null, it, after, max, updatedAfter, useImplicitSort ?: false),
                  wikifyDescription ?: false, getShouldInclude(with))
              })
      ).build()
    } else {
      Response.ok().entity(
              getIssuesForSearch(filter?.firstOrNull(), after, max, updatedAfter, with, useImplicitSort ?: false, wikifyDescription ?: false)
      ).build()
    }
  }


  @Path("/intellisense")
  @GET
  fun getIntellisense(
      @QueryParam("project") project: String?,
      @QueryParam("filter") filter: String?,
      @QueryParam("caret") caret: Int?,
      @QueryParam("optionsLimit") optionsLimit: Int?): IntelliSense {
    // Defaults: a null filter becomes empty, the caret falls at the end of the filter, and a limit
    // that is null or below 1 becomes 15. For example, filter "state: Op" with no caret gives
    // caret 9.
    val actualFilter: String = filter ?: ""
    val actualCaret: Int = caret ?: actualFilter.length
    val actualLimit = if (optionsLimit == null || optionsLimit < 1) 15 else optionsLimit
    IsLoggedInSecurityConstraint.check()
    // With no project the folder is null, and listOfNotNull then hands the parser an empty folder
    // list, so suggestions are not tied to one folder.
    val folder = if (project == null) null else IssueFolders.findById(project)
    val seeker = Context()

    // One Context instance serves both the suggestion call and the style-range call, so both parse
    // the filter with the same seeker.
    val items = parser.suggest(listOfNotNull(folder),
        actualFilter,
        seeker,
        actualCaret, actualLimit)

    // Recent searches are taken from the logged-in user's history and matched against the same
    // filter text and caret.
    val recentSearchQueries = recentSearchesContainer.suggestRecentQueries(
            xdLoggedInUser,
            actualFilter,
            actualCaret)

    val styleRanges = parser.getStyleRanges(listOfNotNull(folder), actualFilter, seeker)

    return IntelliSense(
            items,
            recentSearchQueries,
            styleRanges)
  }


  @Path("/{issue}/exists")
  @GET
  fun getIssueExists(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): Response {
    IsLoggedInSecurityConstraint.check()
    // The body does not read the issue beyond receiving it as the resolved path parameter. It
    // answers 200 with no entity.
    return Response.ok().build()
  }


  @Path("/{issue}/attachment")
  @GET
  fun getIssueAttachment(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): IssueAttachments {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Issue-level READ is checked first; the attachment list is then narrowed to those the caller
    // may READ.
    return IssueAttachments(findAccessibleAttachments(
            issue,
            Operation.READ).asIterable())
  }


  @Path("/{issue}/attachment/{attachment}")
  @GET
  fun getIssueAttachmentAttachment(
    @Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
    @Transformer("attachmentById") @PathParam("attachment") attachment: XdIssueAttachment): IssueAttachment {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Two checks are needed: READ on the issue, then READ on this attachment in the context of the
    // issue.
    issue.checkAccess(attachment, Operation.READ)
    return IssueAttachment(attachment)
  }


  @Path("/{issue}/comment")
  @GET
  fun getIssueComment(
    @Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
    @QueryParam("wikifyDescription") wikifyDescription: Boolean?): List<Comment> {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Only comments returned by findAccessibleComments are included, each rendered with the same
    // wikify flag.
    val set = findAccessibleComments(issue)
    return set.asIterable().map {
      Comment(it, wikifyDescription ?: false)
    }
  }


  @Path("/{issue}/link")
  @GET
  fun getIssueLink(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue
  ): List<IssueLink> {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Only links returned by getAccessibleNonDraftLinks are converted to IssueLink beans.
    val set = getAccessibleNonDraftLinks(issue)
    return set.map {
      IssueLink(it)
    }
  }


  @Path("/{issue}/watcher")
  @GET
  fun getIssueWatcher(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue
  ): WatchersList {
    IsLoggedInSecurityConstraint.check()
    // Needs VIEW_WATCHERS rather than READ. The WatchersList is built from the calculator object
    // itself, not from a copied list.
    issue.checkAccess(Operation.VIEW_WATCHERS)
    val watchersCalculator = WatchersCalculatorFactory.create(issue)
    watchersCalculator.watchers
    return WatchersList(
      watchersCalculator
    )
  }


  @Path("/{issue}/link")
  @Consumes("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
  @PUT
  fun putIssueLink(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue,
    linkValue: LinkFieldValue): Response {
    IsLoggedInSecurityConstraint.check()
    // The request body is deserialized from XML or JSON into LinkFieldValue and passed with the
    // issue to linkIssues. Success returns an empty 200.
    linkIssues(issue, linkValue)
    return Response.ok().build()
  }


  @POST
  fun post(
      @QueryParam("project") project: String,
      @QueryParam("assignee") assignee: String?,
      @QueryParam("summary") summary: String,
      @QueryParam("description") description: String?,
      @QueryParam("markdown") markdown: Boolean?,
      @QueryParam("priority") priority: String?,
      @QueryParam("type") type: String?,
      @QueryParam("subsystem") subsystem: String?,
      @QueryParam("state") state: String?,
      @QueryParam("affectsVersion") affectsVersion: String?,
      @QueryParam("fixedVersions") fixedVersions: String?,
      @QueryParam("disableNotifications") disableNotifications: Boolean?,
      @QueryParam("fixedInBuild") fixedInBuild: String?,
      @QueryParam("permittedGroup") permittedGroup: String?
  ): IssueOld {
    IsLoggedInSecurityConstraint.check()
    // Uploaded files are taken from the attachments property, which is null outside a request.
    val issue = createIssue(project, assignee, summary, description, markdown, priority, type, subsystem,
            state, affectsVersion, fixedVersions, attachments, fixedInBuild, permittedGroup)
    // The marker is added before flush and removed in finally, so it is present exactly while
    // flush runs and does not outlive it, even if flush throws.
    if (disableNotifications == true) {
      silentApplyEventMarker.add()
    }
    try {
      flush()
    } finally {
      if (disableNotifications == true) {
        silentApplyEventMarker.remove()
      }
    }
    // Answers with the created issue as IssueOld; put below creates the same way but answers 201.
    return IssueOld(issue)
  }


  @PUT
  fun put(
      @QueryParam("project") project: String,
      @QueryParam("assignee") assignee: String?,
      @QueryParam("summary") summary: String,
      @QueryParam("description") description: String?,
      @QueryParam("markdown") markdown: Boolean?,
      @QueryParam("priority") priority: String?,
      @QueryParam("type") type: String?,
      @QueryParam("subsystem") subsystem: String?,
      @QueryParam("state") state: String?,
      @QueryParam("affectsVersion") affectsVersion: String?,
      @QueryParam("fixedVersions") fixedVersions: String?,
      @QueryParam("disableNotifications") disableNotifications: Boolean?,
      @QueryParam("fixedInBuild") fixedInBuild: String?,
      @QueryParam("permittedGroup") permittedGroup: String?
  ) : Response {
    IsLoggedInSecurityConstraint.check()
    // Same creation and flush sequence as post.
    val issue = createIssue(project, assignee, summary, description, markdown, priority, type, subsystem,
            state, affectsVersion, fixedVersions, attachments, fixedInBuild, permittedGroup)
    if (disableNotifications == true) {
      silentApplyEventMarker.add()
    }
    try {
      flush()
    } finally {
      if (disableNotifications == true) {
        silentApplyEventMarker.remove()
      }
    }
    // Answers 201 Created with a Location built from the REST path "issue" plus the readable id.
    // For example, idReadable "ABC-12" gives a URI ending in issue/ABC-12.
    return Response.created(UrlUtil.getRestPathUri("issue").addPathElements(issue.idReadable).addQueryParameters().toURI()).build()
  }

  /**
   * A getter with no backing field, so each read looks at the current request. It returns the
   * request's uploaded file items, or null when BaseApplication has no current request.
   */
  private val attachments: Iterable<DiskFileItem>?
    get() {
      val context = BaseApplication.getRequest()
      return if (context != null) FileUploadRequestProcessor.getFileItems() else null
    }


  @Path("/{issue}")
  @POST
  fun postIssue(
      @Transformer("xdIssueById")
      @PathParam("issue")
      issue: XdIssue,
      @QueryParam("summary") summary: String?,
      @QueryParam("description") description: String?,
      @QueryParam("markdown") markdown: Boolean?): Response {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.UPDATE)
    // Summary is mandatory: null or empty is rejected with a ConstraintsValidationException
    // wrapping a UserConstraintValidationException.
    if (summary == null || summary.isEmpty()) {
      throw ConstraintsValidationException(UserConstraintValidationException("Summary can't be empty"))
    }
    issue.summary = summary
    // Description and markdown change only when supplied. A null description leaves the text as
    // is, while an empty string replaces it with empty.
    if (description != null) {
      issue.description = description
    }
    if (markdown != null) {
      issue.usesMarkdown = markdown
    }
    flush()
    // The empty success response is typed as UTF-8 text/plain.
    return Response.ok()
        .type(MediaType.TEXT_PLAIN_TYPE.toString() + ";charset=UTF-8")
        .build()
  }


  @Path("/{issue}/base64img")
  @POST
  @Consumes("application/json")
  @Produces("application/json")
  fun postIssueBase64img(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue, @QueryParam("authorLogin") authorLogin: String?, data: Base64String): Response {
    IsLoggedInSecurityConstraint.check()
    // No creation time is passed here, unlike the multipart upload, which forwards its created
    // parameter.
    issue.canCreateAttachment(authorLogin, null)
    BaseApplication.setStartRequestProcessingTime(System.currentTimeMillis())
    // A null or empty authorLogin means the logged-in user; otherwise the login is looked up, and
    // an unknown login becomes a BadRequestException.
    val author = (if (authorLogin.isNullOrEmpty()) xdLoggedInUser else XdUser.findUser(authorLogin))
            ?: throw BadRequestException("No user can be found by login [$authorLogin]")
    // the attachment is created on behalf of the author
    val manager = principalManager
    val issueAttachment = try {
      // The principal is switched to the author only around creation and flush, and finally always
      // restores it, even if decoding, adding or flushing throws.
      manager.setTemporaryServerPrincipal(author.entity)
      // When attachmentFromBase64 returns null, apply is skipped, so nothing is added or flushed
      // and null goes to responseOnAttachIssue.
      issue.attachmentFromBase64(data)?.apply {
        addAttachment(
          issue,
          this
        )
        flush()
      }
    } finally {
      manager.unsetTemporaryServerPrincipal()
    }
    return responseOnAttachIssue(issueAttachment)
  }


  @Path("/{issue}/attachment")
  @POST
  fun postIssueAttachment(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue, @QueryParam("group") group: String?,
                          @QueryParam("groupIds") groupIds: String?, @QueryParam("userIds") userIds: String?,
                          @QueryParam("name") name: String?,
                          @QueryParam("authorLogin") authorLogin: String?,
                          @QueryParam("created") created: Long?)
          : Response {
    IsLoggedInSecurityConstraint.check()
    // The created timestamp from the query is passed both to this check and to attachFile.
    issue.canCreateAttachment(authorLogin, created)
    BaseApplication.setStartRequestProcessingTime(System.currentTimeMillis())
    // Same author rule as the base64 upload: empty login means the current user, and an unknown
    // login is a bad request.
    val author = (if (authorLogin.isNullOrEmpty()) xdLoggedInUser else XdUser.findUser(authorLogin))
            ?: throw BadRequestException("No user can be found by login [$authorLogin]")
    // the attachment is created on behalf of the author
    val manager = principalManager
    val issueAttachment = try {
      manager.setTemporaryServerPrincipal(author.entity)
      // The file items come straight from the multipart request. Flush runs inside also, so it
      // happens while the author principal is still set.
      issue.attachFile(name, FileUploadRequestProcessor.getFileItems(), group, groupIds, userIds, created).also {
        flush()
      }
    } finally {
      manager.unsetTemporaryServerPrincipal()
    }
    return responseOnAttachIssue(issueAttachment)
  }


  @Path("/{issue}/comment/{comment}")
  @DELETE
  fun deleteIssueCommentComment(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue,
    @Transformer("commentById")
    @PathParam("comment")
    comment: XdIssueComment,
    @QueryParam("permanently")
    permanently: Boolean
  ) : Response {
    // Guests are rejected even when logged in, and READ on the issue is required before the
    // comment's own checks.
    IsLoggedInSecurityConstraint.check()
    IsNotGuestSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    comment.checkAccess(Operation.DELETE)
    // A non-primitive-looking Boolean parameter maps to a primitive, so a missing "permanently"
    // means false and a temporary delete. A permanent delete also needs DELETE_NOT_OWN on top of
    // DELETE.
    if (!permanently) {
      comment.deleteTemporarily()
    } else {
      comment.checkAccess(Operation.DELETE_NOT_OWN)
      comment.delete()
    }
    return Response.ok()
      .build()
  }


  @Path("/{issue}/attachment/{attachment}")
  @DELETE
  fun deleteIssueAttachmentAttachment(
    @Transformer("xdIssueById")
    @PathParam("issue")
    issue: XdIssue,
    @Transformer("attachmentById")
    @PathParam("attachment")
    attachment: XdIssueAttachment): Response {
    IsLoggedInSecurityConstraint.check()
    // Guests are rejected. Deleting needs READ on the issue plus DELETE on the attachment in the
    // issue's context.
    IsNotGuestSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    issue.checkAccess(attachment, Operation.DELETE)
    removeAttachment(issue, attachment)
    return Response.ok().build()
  }


  @Path("/{issue}/comment/{comment}")
  @PUT
  fun putIssueCommentComment(
      @Transformer("xdIssueById")
      @PathParam("issue")
      issue: XdIssue,
      @Transformer("commentById")
      @PathParam("comment")
      comment: XdIssueComment,
      newComment: Comment?): Response {
    IsLoggedInSecurityConstraint.check()
    // Access is checked before the body is inspected, so a caller without rights is refused even
    // when the body is missing.
    issue.checkAccess(Operation.READ)
    comment.checkAccess(Operation.UPDATE)
    newComment ?: throw BadRequestException("Comment content is missing")
    // Only non-null fields are applied: a missing text keeps the old text. A permitted group name
    // is resolved and added to the comment's groups, which keeps any groups already present.
    newComment.text?.let { comment.text = it }
    newComment.permittedGroup?.let {
        comment.permittedGroup.add(getGroupByName(it))
    }
    // Changes are flushed through the current transient session.
    DnqUtils.getCurrentTransientSession().flush()
    return Response.ok().build()
  }


  @Path("/{issue}/comment/{comment}")
  @GET
  fun getIssueCommentComment(
      @Transformer("xdIssueById")
      @PathParam("issue")
      issue: XdIssue,
      @Transformer("commentById")
      @PathParam("comment")
      comment: XdIssueComment,
      @QueryParam("wikifyDescription") wikifyDescription: Boolean?): Comment {

    IsLoggedInSecurityConstraint.check()
    // Both the issue and the comment itself must be readable.
    issue.checkAccess(Operation.READ)
    comment.checkAccess(Operation.READ)
    return Comment(comment, wikifyDescription ?: false)
  }


  @Path("/{issue}")
  @DELETE
  fun deleteIssue(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): Response {
    IsLoggedInSecurityConstraint.check()
    // Only DELETE is checked. The issue is marked with the deleted flag rather than removed from
    // the store.
    issue.checkAccess(Operation.DELETE)
    issue.deleted = true
    return Response.ok().build()
  }


  @Path("/{issue}/tags")
  @GET
  fun getIssueTags(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): List<IssueTag> {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // The issue's tags are passed through applyTagPermissions before conversion, so only what that
    // filter returns is listed.
    val set = watchFolderService.applyTagPermissions(issue.tags)
    return set.asIterable().map {
      IssueTag(it)
    }
  }


  @Path("/{issue}/descriptionWithRemovedMarkup")
  @GET
  fun getIssueDescriptionWithRemovedMarkup(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): String {
    IsLoggedInSecurityConstraint.check()
    issue.checkAccess(Operation.READ)
    // Returns the description as plain text with markup removed. Markdown mode follows the issue's
    // own flag.
    return markupRenderFactory.createBuilder().markdown(issue.usesMarkdown).removeMarkup(issue)
  }

  private fun getIssuesForSearch(
      filter: String?,
      after: Int?,
      max: Int?,
      updatedAfter: Long?,
      with: Set<String>?,
      useImplicitSort: Boolean,
      wikifyDescription: Boolean
  ): IssueList {
    // The project is always null here, so the search is unscoped; paging and updatedAfter are
    // passed on unchanged.
    val result = getFilteredIssues(null, filter, after, max, updatedAfter, useImplicitSort)
    return IssueList(
            result.asIterable(), wikifyDescription, getShouldInclude(with))
  }

  companion object {

    // only for old import
    @JvmStatic
    @Deprecated("only for old import")
    fun createIssue(reporter: Entity, project: Entity) : Entity {
      val issue = XdIssue.new(reporter.toXd<XdUser>(), project.toXd<XdProject>())
      return issue.entity
    }
  }
}
