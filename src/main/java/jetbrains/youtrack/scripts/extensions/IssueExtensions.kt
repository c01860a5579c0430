/*
 * Extends the issue entity with the operations and properties that workflow scripts and plugins
 * call. These cover creating issues, copying an issue into a new issue or a draft, resolving
 * duplicate roots, checking resolved and reported state, and searching or looking up issues. Both
 * copy paths check that the current user may create issues in the project. They suspend the rule
 * engine for the current thread, copy fields through the shared `copyProperties` helper, and flush
 * before returning. Search runs under a temporary server principal for the given user, and that
 * principal is always unset afterwards.
 */
package jetbrains.youtrack.scripts.extensions

import jetbrains.charisma.persistence.user.draft.DraftsProvider
import jetbrains.charisma.persistent.externalLinksProviders
import jetbrains.charisma.persistent.issueLinkPrototypeService
import jetbrains.charisma.persistent.sortOrder.hierarchyRootsOrderProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiJsAcceptsJson
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiJsOptional
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.issueCopyHandlers
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.persistent.comment.addComment
import jetbrains.youtrack.persistent.security.issueSecurityService

import kotlinx.dnq.toXd
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.util.hasChanges

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsAcceptsJson
fun XdIssue.Companion.new(
        @ApiDoc("Issue reporter.")
        reporter: XdUser,
        @ApiDoc("Project that the new issue is to belong to.")
        project: XdProject,
        @ApiDoc("Issue summary.")
        summary: String?
): XdIssue {
    // The summary comes from the caller, and the in-project number is taken from the project's
    // next issue number at creation time.
    return new(reporter, project) {
        this.summary = summary
        this.numberInProject = project.nextIssueNumber()
    }
}

@ApiMethod(ApiScope.PLUGIN)
@ApiDoc("TODO migrate to another constructor or static method. Do not release this one")
fun XdIssue.Companion.new(project: XdProject): XdIssue {
    // `doInit(null)` runs while the project is already set inside the creation block, and the
    // "imported" counter is bumped only after the entity exists.
    return this.new {
        this.project = project
        doInit(null)
    }.apply { statisticsService.incForInstance(StatisticsFeatureDescription("issue", "imported")) }
}

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("Creates a copy of the issue.")
@ApiDocReturns("The copy of the original issue.")
fun XdIssue.copy(@ApiDoc("Project to create new issue in.")
                 @ApiSince("2018.1.40575")
                 @ApiJsOptional
                 project: XdProject): XdIssue =
        XdIssue.new(xdLoggedInUser, project, summary).apply {
            // The new issue already has its own number from the three-argument `new` above, and
            // `copyProperties` then overwrites its content with the source's.
            copyProperties(this@copy, this)
        }

/**
 * Copies into the source issue's own project.
 */
@ApiMethod(ApiScope.WORKFLOW)
@ApiJsIgnore
fun XdIssue.copy(): XdIssue = copy(project)

val XdIssue.duplicateRoot: XdIssue?
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("""
The root issue in a tree of duplicates that are linked to the issue.
For example, if `issueA` duplicates `issueB` and `issueB` duplicates
`issueC`, then the value for the `issueA.duplicateRoot()` property is `issueC`.
""")
    get() {
        // A cluster value of zero means the issue has no duplicate root, so null is returned.
        val cluster = duplicateCluster
        if (cluster == 0L) {
            return null
        }
        val typeId = entity.id.typeId
        // the duplicate cluster stores the local id of the root issue shifted by one
        return try {
            // For example, a cluster value of 43 loads the entity with local id 42 and the same
            // entity type as this issue.
            DnqUtils.getCurrentTransientSession().getEntity(PersistentEntityId(typeId, cluster - 1)).toXd<XdIssue>()
        } catch (e: EntityRemovedInDatabaseException) {
            // A root that has since been deleted yields null instead of propagating the exception.
            null
        }
    }

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("If the issue is assigned a state that is considered unresolved in the current transaction. this property is `true`.")
fun XdIssue.becomesUnresolved(): Boolean = !isResolved && this.hasChanges(XdIssue::resolved)

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("If the issue is assigned a state that is considered resolved in the current transaction, this property is `true`.")
fun XdIssue.becomesResolved(): Boolean = isResolved && this.hasChanges(XdIssue::resolved)

val XdIssue.isResolved: Boolean
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("If the issue is currently assigned a state that is considered resolved, this property is `true`.")
    get() = isResolved

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("""
If the issue becomes reported in the current transaction, this property is `true`.
@example
if (issue.fields.Subsystem !== null && issue.fields.Assignee === null &&
    (((issue.isChanged('Subsystem') || issue.isChanged('project') && issue.isReported) ||
        issue.becomesReported) {
    issue.fields.Assignee = issue.fields.Subsystem.owner
}
""")
fun XdIssue.becomesReported(): Boolean = becomesReported

val XdIssue.isReported: Boolean
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("""
If the issue is already reported or becomes reported in the current transaction, this property is `true`. To apply changes to an issue draft, use `!issue.isReported`.
@example
issue.links['depends on'].forEach(function(dep) {
  if (dep.isReported) {
    assert(dep.State.resolved, 'The issue has unresolved dependencies and thus cannot be set Fixed!');
  }
});
""")
    get() = isReported()

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsDocIgnore
fun XdIssue.createCopy(): XdIssue {
    val currentUser = xdLoggedInUser
    // The permission is checked against the source issue's project, which is also where the copy
    // is created.
    if (!currentUser.hasPermissionInProject(Permission.CREATE_ISSUE, project)) {
        throw LogicException("You are not permitted to create issue.")
    }

    try {
        // The rule engine ignores this thread while the copy is built; the finally block
        // re-enables it even if creation or flushing throws.
        ruleEngine.addIgnoreThread()

        val copy = XdIssue.new(currentUser, project, false) {
            copyProperties(this@createCopy, this)
        }

        // The copy is flushed before the counter is bumped and the copy returned, so a failed
        // flush neither counts nor returns it.
        flush()

        statisticsService.incForInstance(StatisticsFeatureDescription("issue", "copiedFromWorkflow"))
        return copy
    } finally {
        ruleEngine.removeIgnoreThread()
    }
}

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsDocIgnore
fun XdIssue.createDraftCopy(): XdIssue {
    val currentUser = xdLoggedInUser
    if (!currentUser.hasPermissionInProject(Permission.CREATE_ISSUE, project)) {
        throw LogicException("You are not permitted to create issue.")
    }

    try {
        ruleEngine.addIgnoreThread()

        // The draft comes from the current user's drafts provider in the source issue's project
        // instead of being created as a reported issue.
        val dProvider = DraftsProvider(currentUser)
        val copy = dProvider.getNewDraft(project)
        copyProperties(this, copy)
        // Must follow `copyProperties`, which sets the copy's draft owner from the source; this
        // line replaces that with the current user.
        copy.draftOwner = currentUser

        flush()

        statisticsService.incForInstance(StatisticsFeatureDescription("issue", "copiedFromWorkflow"))
        return copy
    } finally {
        ruleEngine.removeIgnoreThread()
    }
}

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("Finds an issue by its visible ID.")
@ApiDocReturns("The issue that is assigned the specified ID.")
fun XdIssue.Companion.findById(@ApiDoc("The issue ID.") id: String?): XdIssue? = issueByIdProvider.getIssueById(id)

private fun copyProperties(from: XdIssue, to: XdIssue) {
    to.apply {
        summary = from.summary
        description = from.description
        usesMarkdown = from.usesMarkdown

        val starName = starService.starName
        // Tags whose name equals the star tag's name are skipped, so the source's star is not
        // carried onto the copy.
        tags.addAll(from.tags.filter { it.name ne starName })
        permittedGroup.addAll(from.permittedGroup)
        permittedUser.addAll(from.permittedUser)

        // Links are copied by the link prototype service, which receives both issues.
        issueLinkPrototypeService.copyIssueLinksTo(from, to)

        from.attachments.asSequence().forEach {
            // Each attachment is recreated from the same content; inside this block the receiver
            // is the new attachment, so the permission sets below are the attachment's own.
            val copy = XdIssueAttachment.new(it.content) {
                name = it.name
                charset = it.charset
                mimeType = it.mimeType
                author = it.author
                issue = to

                permittedGroup.addAll(it.permittedGroup)
                permittedUser.addAll(it.permittedUser)
            }

            // The copy is both given `issue = to` and added to the target's attachment collection.
            to.attachments.add(copy)
        }
        to.draftOwner = from.draftOwner
    }

    // Registered copy handlers run last, so they see a target that already carries all the fields,
    // tags, links and attachments copied above.
    issueCopyHandlers.handle(from, to)
}

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsIgnore
fun XdIssue.addComment(text: String): XdIssueComment = addComment(this, text, xdLoggedInUser)

val XdIssue.url: String
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("""
The absolute URL that points to the issue.
@example
user.notify('Issue is overdue', 'Please, look at the issue: ' + issue.url);
""")
    get() = getUrl(false)

val XdIssue.externalUrl: String?
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("The URL for an issue or similar object in an originating third-party system.")
    @ApiSince("2018.2.42312")
    get() = externalLinksProviders.forIssue(this)?.getIssueUrl(this)

val XdIssue.externalId: String?
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("The visible ID of an issue or similar object in an originating third-party system.")
    @ApiSince("2018.2.42312")
    get() = externalLinksProviders.forIssue(this)?.getIssueKey(this)

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsIgnore
fun XdIssue.Companion.search(folder: XdIssueFolder?, query: String): Iterable<XdIssue> = XdIssue.Companion.search(folder, query, xdLoggedInUserOrNull)

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsDocIgnore
fun XdIssue.Companion.search(folder: XdIssueFolder?, query: String, user: XdUser?): Iterable<XdIssue> {
    // Without a user there is no principal to search as, so the result is empty.
    if (user == null) {
        return emptyList()
    }
    val userEntity = user.entity
    val pm = principalManager
    try {
        // The query is built and run with the user's entity as the temporary server principal; the
        // finally block unsets it on every exit.
        pm.setTemporaryServerPrincipal(userEntity)
        val requestBuilder = requestBuilderFactory.newRequestBuilder(query, folder)
        val issues = requestBuilder.secure().sort().issues()
        return if (folder != null) {
            // For a folder, the folder's custom hierarchy order is applied to the sorted results;
            // the `!!` throws if the provider returns no ordered-issues provider for that folder.
            hierarchyRootsOrderProvider.getOrderedIssuesProvider(folder)!!.applyCustomOrder(issues.entityIterable, null).asQuery(XdIssue).asIterable()
        } else {
            issues.asIterable()
        }
    } finally {
        pm.unsetTemporaryServerPrincipal()
    }
}

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("Checks whether the issue is accessible by specified user.")
@ApiDocReturns("If the issue is accessible for the user, returns 'true'.")
fun XdIssue.isVisibleTo(@ApiDoc("The user to check.") user: XdUser?): Boolean =
        user != null && !user.banned && issueSecurityService.isAccessible(this, operation = Operation.READ, user = user)

val XdIssue.id: String
    @ApiMethod(ApiScope.WORKFLOW)
    @ApiDoc("""
The issue ID.
@example
user.notify('Issue is overdue', 'Please, look at the issue: ' + issue.id);
""")
    get() = idReadable
