/*
 * Builds the XML form of an issue for the REST layer from an XdIssue. The secondary constructor
 * copies the identifiers and then fills three sections through getFields, getComments and getTags.
 * Each of these checks the shouldIncludeField predicate, so a caller can ask for only some fields.
 * getFields puts the simple string fields into a map, drops empty ones, and then adds links,
 * readable custom fields, the sprint field, voters and attachments. When comments or tags are
 * excluded they are left null, so JAXB writes no element for them instead of an empty one.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.links.getAccessibleNonDraftLinks
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.service.watchFolderService
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.attachment.findAccessibleAttachments
import jetbrains.youtrack.persistent.comment.findAccessibleComments
import jetbrains.youtrack.persistent.comment.getCommentsCount
import jetbrains.youtrack.rest.event.SprintFieldMarshaller
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.persistent.voters
import jetbrains.youtrack.scripts.extensions.externalId
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty as queryIsNotEmpty

/**
 * With FIELD access, JAXB reads the backing fields directly. The annotated properties therefore
 * set the XML shape: id, entityId and jiraId become attributes, and field, comment and tag become
 * repeated child elements.
 */
@XmlRootElement(name = "issue")
@XmlType(name = "Issue")
@XmlAccessorType(XmlAccessType.FIELD)
class Issue {

    @XmlAttribute(name = "id")
    lateinit var id: String

    @XmlAttribute(name = "entityId")
    lateinit var entityId: String

    @XmlAttribute(name = "jiraId")
    var jiraId: String? = null

    @XmlElement(name = "field")
    lateinit var field: List<IssueField>

    @XmlElement(name = "comment")
    var comment: List<Comment>? = null

    @XmlElement(name = "tag")
    var tag: List<IssueTag>? = null

    /**
     * JAXB needs a no-argument constructor. On this path the lateinit properties stay unset until
     * JAXB assigns them.
     */
    constructor()

    /**
     * shouldIncludeField gets keys such as "summary", "links", "voterName", "comment" and "tag",
     * and decides each section on its own.
     */
    constructor(issue: XdIssue, wikifyDescription: Boolean, useGlobalLinks: Boolean, shouldIncludeField: (String) -> Boolean) : this() {
        this.id = issue.idReadable
        this.entityId = issue.entityId.toString()

        jiraId = issue.externalId
        field = getFields(issue, wikifyDescription, shouldIncludeField)
        comment = getComments(issue, wikifyDescription, shouldIncludeField)
        tag = getTags(issue, shouldIncludeField)
    }

    private fun getFields(
            issue: XdIssue,
            wikifyDescription: Boolean,
            shouldIncludeField: (String) -> Boolean
    ): List<IssueField> {
        val result = mutableListOf<IssueField>()

        // Because this is a HashMap, the simple fields come out in HashMap iteration order, not in
        // the order of the calls below.
        val simpleFields = HashMap<String, String?>()
        simpleFields.conditionalPut("projectShortName", shouldIncludeField) { issue.project.shortName }
        simpleFields.conditionalPut("numberInProject", shouldIncludeField) { issue.numberInProject.toString() }
        simpleFields.conditionalPut("summary", shouldIncludeField) { issue.summary }
        simpleFields.conditionalPut("description", shouldIncludeField, IssueGetFieldsClosure4(wikifyDescription, issue))
        simpleFields.conditionalPut("wikified", shouldIncludeField, IssueGetFieldsClosure5(wikifyDescription))
        simpleFields.conditionalPut("created", shouldIncludeField, IssueGetFieldsClosure6(issue))
        simpleFields.conditionalPut("updated", shouldIncludeField, IssueGetFieldsClosure7(issue))
        // Users that must be anonymized are not exposed
        val updatedBy = issue.updatedBy.takeUnless { userAnonymizationService.shouldAnonymize(it) }
        simpleFields.conditionalPut("updaterName", shouldIncludeField, IssueGetFieldsClosure8(updatedBy))
        simpleFields.conditionalPut("updaterFullName", shouldIncludeField, IssueGetFieldsClosure9(updatedBy))
        simpleFields.conditionalPut("resolved", shouldIncludeField) { issue.resolved?.toString() }
        // The reporter is handled like the updater. If the reporter is anonymized or absent,
        // reporterName and reporterFullName end up null and are dropped at the mapNotNull step.
        val reporter = issue.reporter.takeUnless { userAnonymizationService.shouldAnonymize(it) }
        simpleFields.conditionalPut("reporterName", shouldIncludeField) { reporter?.login }
        simpleFields.conditionalPut("reporterFullName", shouldIncludeField) { reporter?.fullName }
        simpleFields.conditionalPut("commentsCount", shouldIncludeField) { getCommentsCount(issue).toString() }
        simpleFields.conditionalPut("votes", shouldIncludeField) { issue.votes.toString() }
        simpleFields.conditionalPut("permittedGroup", shouldIncludeField) { issue.permittedGroup.firstOrNull()?.name }
        simpleFields.conditionalPut("markdown", shouldIncludeField) { issue.usesMarkdown.toString() }

        // Null and empty values are discarded here. For example, an unresolved issue gives
        // resolved = null, so no "resolved" field is written even when it was requested.
        result.addAll(simpleFields.mapNotNull { (key, value) -> if (value.isNullOrEmpty()) null else SingleField(key, value) })

        // The predicate is checked first, so the link lookup is skipped when links are excluded.
        if (shouldIncludeField("links") && getAccessibleNonDraftLinks(issue).isNotEmpty()) {
            result.add(LinkField(issue))
        }

        // A custom field is kept only if it is requested by its prototype name, readable for this
        // issue, and has at least one value. getValues runs again for each kept field when it is
        // mapped below.
        val customFields = issue.project.fields.asIterable()
                .filter {
                    shouldIncludeField(it.prototype.name)
                            && it.isAccessibleInIssue(Operation.READ, issue)
                            && it.prototype.getValues(issue).isNotEmpty()
                }

        result.addAll(customFields.map { it ->
            val values = it.prototype.getValues(issue)
            // Fields of UserFieldType become MultiUserField, with values narrowed to XdUser. Every
            // other type becomes CustomFieldValue.
            when (it.prototype.type) {
                is UserFieldType -> MultiUserField(it.prototype.name, values.filterIsInstance<XdUser>())
                else -> CustomFieldValue(issue, it)
            }
        })

        (ServiceLocator.getBean("sprintFieldMarshaller") as SprintFieldMarshaller).marshall(issue)?.let { result.add(it) }

        val voterName = "voterName"
        // Voters are written only with VIEW_VOTERS permission and at least one voter. The include
        // check comes last, so the permission and voter queries still run when voterName is not
        // requested.
        if (issue.isAccessible(Operation.VIEW_VOTERS) && issue.voters.queryIsNotEmpty() && shouldIncludeField(voterName)) {
            result.add(MultiUserField(voterName, issue.voters.asIterable()))
        }

        // Only attachments accessible to the caller are fetched, and the element is added only if
        // that query returns any.
        if (shouldIncludeField("attachments")) {
            val attachments = issue.findAccessibleAttachments()
            if (attachments.queryIsNotEmpty()) {
                result.add(AttachmentField(attachments.asIterable()))
            }
        }

        return result

    }

    private fun getComments(
            issue: XdIssue,
            wikifyDescription: Boolean,
            shouldIncludeField: (String) -> Boolean
    ): List<Comment>? {
        // Returning null rather than an empty list leaves out every comment element.
        if (!shouldIncludeField("comment")) {
            return null
        }
        return issue.findAccessibleComments().asIterable().map { Comment(it, wikifyDescription) }
    }

    private fun getTags(issue: XdIssue, shouldIncludeField: (String) -> Boolean): List<IssueTag>? {
        if (!shouldIncludeField("tag")) {
            return null
        }
        // Tags are filtered through applyTagPermissions before mapping, so only tags the
        // permissions allow are returned.
        return watchFolderService.applyTagPermissions(issue.tags).asIterable().map { IssueTag(it) }
    }

    /**
     * getValue runs only when the key is requested, so excluded fields cost no lookups. A
     * requested key whose value is null is still stored and is removed later by the null-or-empty
     * filter.
     */
    fun MutableMap<String, String?>.conditionalPut(
            key: String,
            shouldIncludeField: (String) -> Boolean,
            getValue: () -> String?
    ) {
        if (shouldIncludeField(key)) {
            this.put(key, getValue())
        }
    }
}
