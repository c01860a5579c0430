/*
 * Helpers for the issue REST layer: they turn a filter string into a permission-filtered, paged
 * issue query or an issue count, create an issue from request parameters, link two issues, and
 * attach uploaded files or Base64 payloads with visibility limits. Issue creation sends each
 * predefined field through processFieldValue, which skips blank values, fields absent from the
 * project and fields the caller may not update. Attachment setup in attachmentFromBase64 and
 * setupAttachmentProperties goes through getPermittedOptions, which turns a group name or
 * comma-separated group and user ids into the groups and users added to the attachment.
 */
package jetbrains.youtrack.rest.issue

import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import javax.ws.rs.core.Response
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.predefined.SuppliedField
import jetbrains.charisma.customfields.predefined.issueAffectedVersions
import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.charisma.customfields.predefined.issueFixBuild
import jetbrains.charisma.customfields.predefined.issueFixVersions
import jetbrains.charisma.customfields.predefined.issuePriority
import jetbrains.charisma.customfields.predefined.issueState
import jetbrains.charisma.customfields.predefined.issueSubsystem
import jetbrains.charisma.customfields.predefined.issueType
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.main.persistentFileService
import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.permissions
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.attachment.Base64Attach
import jetbrains.youtrack.persistent.attachment.addAttachment
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.createSecurityErrorMessage
import jetbrains.youtrack.rest.group.getGroupByName
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.issue.beans.Base64String
import jetbrains.youtrack.rest.issue.beans.IssueAttachment
import jetbrains.youtrack.rest.issue.beans.LinkFieldValue
import jetbrains.youtrack.persistent.isAccessible
import kotlin.math.min
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.ge
import kotlinx.dnq.query.query
import kotlinx.dnq.query.roughSize
import kotlinx.dnq.query.size
import kotlinx.dnq.query.take
import kotlinx.dnq.util.findById
import org.apache.commons.fileupload.disk.DiskFileItem
import org.apache.commons.io.FilenameUtils

/**
 * Steps run in a fixed order: parse, updated-after filter, sort, permissions, then paging. Because
 * paging comes last, skipping and the limit count only issues the user can see, in sorted order.
 */
fun getFilteredIssues(folder: XdIssueFolder?, filter: String?, after: Int?, max: Int?, updatedAfter: Long?, useImplicitSort: Boolean): XdQuery<XdIssue> {
    val currentUser = xdLoggedInUser
    val context = Context()
    // A null folder parses against no folders, and a null filter is passed as an empty string.
    val parseResult = parser.parse(folder?.let { listOf(it) }, filter ?: "", context)
    var query = requestBuilderFactory.newRequestBuilder(parseResult, context).me(currentUser).issues()
    if (updatedAfter != null) {
        // Keeps only issues for which the property given by IssuesRestUtilGetFilteredIssuesClosure
        // is greater than or equal to updatedAfter.
        query = query.query(IssuesRestUtilGetFilteredIssuesClosure ge updatedAfter)
    }
    // Sorting happens when the caller asks for implicit sort or when the parse result has an
    // explicit sort.
    if (useImplicitSort || parseResultUtil.hasExplicitSort(parseResult, folder, false)) {
        query = parseResultUtil.sort(query, parseResult, context)
    }
    query = permissions.apply(currentUser, query)

    // A null or negative after skips nothing; after = 20 drops the first 20 issues.
    query = after?.takeIf { it > -1 }?.let { skip -> query.drop(skip) } ?: query
    // max defaults to 10 and is capped by maxExportItems; for example, max 500 with a cap of 100
    // gives 100.
    val count = min(max ?: 10, xdApplicationMetaData.maxExportItems)
    return query.take(count)
}

/**
 * Only rough == false gives an exact count, so null and true both count roughly. sync == true
 * counts through the query's size functions; null or false counts through QueryOperations on the
 * underlying entity iterable.
 */
fun getFilteredCount(filter: String?, rough: Boolean?, sync: Boolean?): Int {
    val context = Context()
    val parseResult = parser.parse(null, filter, context)
    val query = requestBuilderFactory.newRequestBuilder(parseResult, context).secure().issues()
    return if (sync == true) {
        if (rough != false) query.roughSize() else query.size()
    } else {
        if (rough != false) {
            QueryOperations.roughCount(query.entityIterable)
        } else {
            QueryOperations.count(query.entityIterable)
        }
    }
}

/**
 * For a non-empty set, the predicate matches case-insensitively: with = {"Fields"} accepts
 * "fields" and "FIELDS". Locale.ROOT keeps lowercasing the same whatever the default locale is. A
 * null or empty set returns IssuesRestUtilGetShouldIncludeClosure2.
 */
fun getShouldInclude(with: Set<String>?): (String) -> Boolean {
    if (with?.isNotEmpty() == true) {
        val keys = with.map { it.toLowerCase(Locale.ROOT) }.distinct()
        return { keys.contains(it.toLowerCase(Locale.ROOT)) }
    }
    return IssuesRestUtilGetShouldIncludeClosure2
}

fun linkIssues(issue: XdIssue, linkValue: LinkFieldValue) {
    val linkTo = XdIssue.findById(linkValue.value)
    assertExist("Target issue not found", linkTo, "target issue", true)

    val prototype = XdIssueLinkPrototype.find(linkValue.type)
    assertExist("Issue link prototype not found", prototype, "issue link prototype", true)

    val source: XdIssue
    val target: XdIssue
    when {
        // linkValue.role sets the direction. Matching sourceToTarget makes issue the source;
        // matching targetToSource makes it the target. sourceToTarget is checked first, so if both
        // names equal the role, issue becomes the source.
        prototype!!.sourceToTarget == linkValue.role -> {
            source = issue
            target = linkTo
        }
        prototype.targetToSource == linkValue.role -> {
            source = linkTo
            target = issue
        }
        else -> {
            throw BadRequestException("Link field role not found")
        }
    }
    prototype.link(source, target)
}

fun createIssue(project: String, assignee: String?, summary: String, description: String?, markdown: Boolean?,
                priority: String?, type: String?, subsystem: String?, state: String?, affectsVersion: String?, fixedVersions: String?, attachments: Iterable<DiskFileItem>?, fixedInBuild: String?, permittedGroup: String?): XdIssue {
    val p = XdProject.findByKey(project)
    // A missing project and a missing permission give the same ForbiddenException.
    if (p == null || !xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ISSUE, p)) {
        throw ForbiddenException(createSecurityErrorMessage(Permission.CREATE_ISSUE) + ", or project [$project] does not exist.")
    }

    // The attachment permission is checked before XdIssue.new, so this refusal comes before any
    // issue is created.
    if (attachments != null && attachments.isNotEmpty()) {
        if (!xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ATTACHMENT_ISSUE, p)) {
            throw ForbiddenException(createSecurityErrorMessage(Permission.CREATE_ATTACHMENT_ISSUE))
        }
    }
    val i = XdIssue.new(xdLoggedInUser, p) {
        this.summary = summary
        this.description = description
        // A null markdown flag counts as true.
        usesMarkdown = markdown ?: true
    }

    // Type, subsystem and state get no converter, so they are set from the string through
    // setValueString.
    processFieldValue(i, issueAssignee, assignee, IssuesRestUtilCreateIssueClosure)
    processFieldValue(i, issuePriority, priority) {
        // listOfNotNull turns an unparsable priority into an empty list for setValues.
        listOfNotNull(IssuePriorityService.parsePriorityValue(p.entity, it))
    }
    processFieldValue(i, issueType, type)
    processFieldValue(i, issueSubsystem, subsystem)
    processFieldValue(i, issueState, state)
    // The converter ignores its argument and parses the whole comma-separated affectsVersion
    // string through parseVersion; fixedVersions below works the same way.
    processFieldValue(i, issueAffectedVersions, affectsVersion) {
        parseVersion(issueAffectedVersions.getProjectField(i.project), affectsVersion)
    }
    processFieldValue(i, issueFixVersions, fixedVersions) {
        parseVersion(issueFixVersions.getProjectField(i.project), fixedVersions)
    }
    if (!fixedInBuild.isNullOrEmpty()) {
        // a value rejected by constraints is left unset
        try {
            // A build string the field accepts is set directly. Otherwise, for a bundle field
            // whose bundle the user may update, the element is found or created in the bundle and
            // then set.
            issueFixBuild.getProjectField(i.project)?.let {
                if (it.canSetValueString(fixedInBuild)) {
                    it.setValueString(i, fixedInBuild)
                } else if (it is XdBundleProjectCustomField && it.bundle.isAccessible(Operation.UPDATE)) {
                    val newValue = it.bundle.findOrCreateElement(fixedInBuild)
                    it.prototype.setValues(i, listOf(newValue))
                }
            }
        } catch (ignored: ConstraintsValidationException) {
        }
    }
    // Each uploaded file becomes its own attachment on the new issue.
    attachments?.forEach {
        i.addAttachment(XdIssueAttachment.new(it))
    }
    permittedGroup?.let { i.permittedGroup.add(getGroupByName(it)) }
    return i
}

/**
 * Returns without change for a null or blank value, a field missing from the project, or a field
 * the user cannot update in this issue. The blank check uses the trimmed text, but setValueString
 * and getValues get value as given, so " High " keeps its spaces.
 */
private fun processFieldValue(issue: XdIssue, field: SuppliedField, value: String?, getValues: ((String) -> Iterable<Any?>)? = null) {
    if (value == null) return
    val trimmed = value.trim()
    if (trimmed.isEmpty()) return
    val projectField = field.getProjectField(issue.project)
        ?: return
    if (!projectField.isAccessibleInIssue(Operation.UPDATE, issue)) return
    if (getValues == null) {
        projectField.setValueString(issue, value)
    } else {
        projectField.prototype.setValues(issue, getValues(value))
    }
}

fun parseVersion(pcf: XdProjectCustomField?, versions: String?): List<Any> {
    if (pcf == null) return listOf()

    val versionsString = versions
        ?: return listOf()

    // The string is split on commas and only pieces the field accepts are kept. If "bad" is
    // rejected, "1.0,bad,2.0" yields values for 1.0 and 2.0. Pieces are not trimmed, so "1.0, 2.0"
    // tests " 2.0".
    return versionsString.split(",").mapNotNull { s ->
        if (pcf.canSetValueString(s)) pcf.createValueFromString(s) else null
    }
}

@Throws(RuntimeException::class)
fun responseOnAttachIssue(issueAttachment: XdIssueAttachment?): Response {
    // A present attachment gives 201 Created with its file URL as the location and an
    // IssueAttachment body; null gives 204 No Content. A malformed URL is rethrown wrapped in
    // RuntimeException.
    val responseBuilder = issueAttachment?.let { attachment ->
        try {
            Response.created(URI(persistentFileService.urlOf(attachment, null, null, false))).apply {
                entity(IssueAttachment(attachment))
            }
        } catch (e: URISyntaxException) {
            throw RuntimeException(e)
        }
    } ?: Response.noContent()
    return responseBuilder.build()
}

fun XdIssue.attachmentFromBase64(obj: Base64String): XdIssueAttachment? {
    // Returns null when the payload cannot be decoded or no attachment is created from it.
    val attach = Base64Attach.createFromString(obj.value) ?: return null
    val attachment = XdIssueAttachment.new(attach) ?: return null

    if (!obj.name.isNullOrEmpty()) {
        // The extension comes from the MIME type with "/" turned into ".", so "image/png" becomes
        // "image.png" and gives "png". If that yields none, the extension of obj.name is used.
        val fileExtension = FilenameUtils.getExtension(attachment.mimeType!!.replace("/".toRegex(), "."))
        val extension = if (fileExtension.isNullOrEmpty()) FilenameUtils.getExtension(obj.name) else fileExtension
        val name = FilenameUtils.getBaseName(obj.name)

        attachment.name = getUniqueAttachmentName(name, extension)
    }

    val group = obj.group
    val userIds = obj.userIds
    val groupIds = obj.groupIds
    // Visibility is changed only when at least one of group, userIds or groupIds is given.
    if (!(group.isNullOrEmpty() && userIds.isNullOrEmpty() && groupIds.isNullOrEmpty())) {
        val (groups, users) = getPermittedOptions(obj.group, obj.groupIds, obj.userIds, "group")
        attachment.permittedGroup.addAll(groups)
        attachment.permittedUser.addAll(users)
    }
    obj.created?.let { attachment.created = it }
    return attachment
}

fun XdIssue.attachFile(name: String?, files: Iterable<DiskFileItem>, group: String?, groupIds: String?, userIds: String?, created: Long?): XdIssueAttachment? {
    // Every file gets the same name, visibility and creation time, and the result is the last
    // attachment, or null when files is empty.
    val attachments = files.map {
        XdIssueAttachment.new(it)
    }
    attachments.forEach {
        it.setupAttachmentProperties(this, name, group, groupIds, userIds, created)
        this.addAttachment(it)
    }
    return attachments.lastOrNull()
}

fun XdIssueAttachment.setupAttachmentProperties(issue: XdIssue, name: String?, group: String?, groupIds: String?, userIds: String?, created: Long?) {
    if (!name.isNullOrEmpty()) {
        // Here the attachment's own extension wins over the one in name: with extension "txt" and
        // name "report.pdf", base "report" and extension "txt" go to getUniqueAttachmentName.
        val fileExtension = extension
        val extension = if (fileExtension.isNullOrEmpty()) FilenameUtils.getExtension(name) else fileExtension
        val name = FilenameUtils.getBaseName(name)
        withName(issue.getUniqueAttachmentName(name, extension))
    }

    // This runs even when all three options are null; getPermittedOptions then returns two empty
    // lists, so nothing is added.
    getPermittedOptions(group, groupIds, userIds, "group").let { (groups, users) ->
        this.permittedGroup.addAll(groups)
        this.permittedUser.addAll(users)
    }
    created?.let { this.created = it }
}

fun getPermittedOptions(groupName: String?, groupIds: String?, userIds: String?, groupParameterName: String): Pair<Iterable<XdUserGroup>, Iterable<XdUser>> {
    // A named group that is not the all-users group is returned alone, and groupIds and userIds
    // are ignored. An all-users group name falls through to the id lists.
    if (!groupName.isNullOrEmpty()) {
        val group = XdUserGroup.find(groupName)
        isRequired(groupParameterName, group)
        if (group != null && !group.allUsersGroup) {
            return listOf(group) to emptyList()
        }
    }

    val userGroups = if (!groupIds.isNullOrEmpty()) {
        groupIds.split(',').map { XdUserGroup.findById(it) }
    } else {
        emptyList()
    }

    val users = if (!userIds.isNullOrEmpty()) {
        userIds.split(',').map { XdUser.findById(it) }
    } else {
        emptyList()
    }

    // With no users, and only all-users groups or none at all, both lists come back empty. For
    // example, groupIds naming just the all-users group with no userIds gives two empty lists.
    return if (users.isEmpty() && userGroups.all { it.allUsersGroup }) {
        emptyList<XdUserGroup>() to emptyList()
    } else {
        userGroups to users
    }
}
