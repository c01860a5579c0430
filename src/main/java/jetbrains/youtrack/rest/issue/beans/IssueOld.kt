/*
 * Flattens a persistent issue into a JAXB bean that marshals as an "issue" element, with most
 * values as attributes. The XdIssue constructor copies plain issue properties directly. It reads
 * the predefined fields (type, priority, state, subsystem, versions, fix build, assignee) through
 * private helpers that look up the project's field and render its value as text, giving null where
 * the project lacks that field. All other readable project fields go into repeated "field"
 * elements, and attachments and links become wrapped lists.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.getFields
import jetbrains.charisma.customfields.predefined.SuppliedField
import jetbrains.charisma.customfields.predefined.issueAffectedVersions
import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.charisma.customfields.predefined.issueFixBuild
import jetbrains.charisma.customfields.predefined.issueFixVersions
import jetbrains.charisma.customfields.predefined.issuePriority
import jetbrains.charisma.customfields.predefined.issueState
import jetbrains.charisma.customfields.predefined.issueSubsystem
import jetbrains.charisma.customfields.predefined.issueType
import jetbrains.charisma.links.getAccessibleNonDraftLinks
import jetbrains.charisma.main.isEmpty
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.attachment.findAccessibleAttachments
import jetbrains.youtrack.persistent.comment.getCommentsCount
import jetbrains.youtrack.scripts.extensions.externalId

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.firstOrNull

/**
 * Bean to marshal issues with a bit deprecated API
 */
@XmlRootElement(name = "issue")
@XmlType(name = "IssueOld")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueOld {

  /**
   * Issue project shortName
   */
  @XmlAttribute(name = "projectShortName")
  lateinit var projectShortName: String

  /**
   * Unique issue ID in a project.
   */
  @XmlAttribute(name = "numberInProject")
  var numberInProject: Long = 0

  /**
   * Short summary of the issue
   */
  @XmlAttribute(name = "summary")
  lateinit var summary: String

  /**
   * Description of the issue
   */
  @XmlAttribute(name = "description")
  var description: String? = null

  /**
   * The date when issue was created.
   */
  @XmlAttribute(name = "created")
  var created: Long = 0

  /**
   * The date when issue was updated.
   */
  @XmlAttribute(name = "updated")
  var updated: Long = 0

  /**
   * The date when issue was updated.
   */
  @XmlAttribute(name = "historyUpdated")
  var historyUpdated: Long = 0

  /**
   * The date when issue become resolved.
   */
  @XmlAttribute(name = "resolved")
  var resolved: Long? = null

  /**
   * Number of comments of this issue
   */
  @XmlAttribute(name = "commentsCount")
  var commentsCount: Int = 0

  /**
   * Name of reporter of this issue
   */
  @XmlAttribute(name = "reporterName")
  var reporterName: String? = null

  /**
   * Name of the user who last updated this issue
   */
  @XmlAttribute(name = "updaterName")
  var updaterName: String? = null

  /**
   * Name of assignee of this issue
   */
  @XmlAttribute(name = "assigneeName")
  var assigneeName: String? = null

  /**
   * User-defined issue fields
   */
  @XmlElement(name = "field")
  lateinit var field: List<CustomFieldValue>

  /**
   * Issue ID, e.g. 'SC-45'
   */
  @XmlAttribute(name = "id")
  lateinit var id: String

  /**
   * State of the issue
   */
  @XmlAttribute(name = "state")
  var state: String? = null

  /**
   * Priority of the issue
   */
  @XmlAttribute(name = "priority")
  var priority: String? = null

  /**
   * Subsystem the issue belongs to
   */
  @XmlAttribute(name = "subsystem")
  var subsystem: String? = null

  /**
   * Version that issue affects
   */
  @XmlAttribute(name = "affectsVersion")
  var affectsVersion: String? = null

  /**
   * Version where issue is fixed
   */
  @XmlAttribute(name = "fixedVersion")
  var fixedVersion: String? = null

  /**
   * Build in which issue is fixed
   */
  @XmlAttribute(name = "fixedInBuild")
  var fixedInBuild: String? = null

  /**
   * Issue type (e.g. "bug", "task")
   */
  @XmlAttribute(name = "type")
  var type: String? = null

  /**
   * Issue attachments
   */
  @XmlElementWrapper(name = "attachments")
  @XmlElement(name = "fileUrl")
  lateinit var fileUrl: List<IssueAttachment>

  /**
   * Links to other issues
   */
  @XmlElementWrapper(name = "links")
  @XmlElement(name = "issueLink")
  lateinit var issueLink: List<IssueLink>

  /**
   * External ID of this issue
   */
  @XmlAttribute(name = "jiraId")
  var jiraId: String? = null

  /**
   * No. of votes for the issue
   */
  @XmlAttribute(name = "votes")
  var votes: Int = 0

  /**
   * Group: permitted group name
   */
  @XmlAttribute(name = "permittedGroup")
  var permittedGroup: String? = null

  /**
   * Kept for JAXB, which needs a no-argument constructor; lateinit properties stay unassigned
   * until unmarshalling or a caller sets them, and reading them earlier throws.
   */
  constructor()

  /**
   * Assigns every property, lateinit ones included, so a bean built here is fully populated;
   * predefined fields the project lacks come out as null attributes, which JAXB leaves out.
   */
  constructor(issue: XdIssue) {
    priority = getPriority(issue)
    type = getType(issue)
    state = getFieldValue(issueState, issue)
    subsystem = getFieldValue(issueSubsystem, issue)
    affectsVersion = getNotEmptyValue(issueAffectedVersions, issue)
    id = issue.idReadable
    fixedVersion = getNotEmptyValue(issueFixVersions, issue)
    projectShortName = issue.project.shortName
    assigneeName = getNotEmptyValue(issueAssignee, issue)
    // Reporter and updater logins become null when the anonymization service says the user should
    // be anonymized, so the attribute drops out of the output.
    reporterName = issue.reporter.let { if (!userAnonymizationService.shouldAnonymize(it)) it else null }?.login
    updaterName = issue.updatedBy.let { if (!userAnonymizationService.shouldAnonymize(it)) it else null }?.login
    // When the project has no fix build field or the field has no values, the attribute reads
    // "Next build" instead of being omitted.
    fixedInBuild = getNotEmptyValue(issueFixBuild, issue) ?: "Next build"
    commentsCount = issue.getCommentsCount()
    numberInProject = issue.numberInProject
    // A null summary becomes an empty string because summary is a non-null lateinit property.
    summary = issue.summary ?: ""
    description = issue.description
    created = issue.created
    updated = issue.updated
    // historyUpdated is filled from the same updated timestamp, so both attributes carry equal
    // values for beans built here.
    historyUpdated = issue.updated
    resolved = issue.resolved
    jiraId = issue.externalId
    votes = issue.votes
    // Only the first permitted group's name is kept; with no group the attribute is null.
    permittedGroup = issue.permittedGroup.firstOrNull()?.name
    field = getField(issue)
    fileUrl = getFileUrl(issue)
    issueLink = getIssueLink(issue)
  }

  /**
   * Returns null when the project has no priority field. If the stored value is an XdField, its
   * ordinal is returned as text (an ordinal of 2 gives "2"); any other value falls back to the
   * rendered presentation.
   */
  private fun getPriority(issue: XdIssue): String? {
    val projectField = issuePriority.getProjectField(issue.project)
    if (projectField == null) {
      return null
    }
    val value = projectField.prototype.getValue(issue)
    if (value is XdField) {
      return value.ordinal.toString()
    }
    return getValuePresentation(projectField, issue)
  }

  /**
   * Reads the value through the prototype's type and renders it at BASIC detail; the cast throws
   * ClassCastException if the prototype is not an XdAbstractCustomFieldPrototype.
   */
  private fun getValuePresentation(field: XdProjectCustomField, issue: XdIssue): String? {
    return field.valueRenderer.render(
      field.prototype.type.getValue(issue, field.prototype as XdAbstractCustomFieldPrototype),
      DetalizationLevel.BASIC
    )
  }

  private fun getType(issue: XdIssue): String? {
    return getFieldValue(issueType, issue)
  }

  /**
   * Unlike getNotEmptyValue, this renders the value even when it is unset; only a field missing
   * from the project yields null.
   */
  private fun getFieldValue(suppliedField: SuppliedField, issue: XdIssue): String? {
    val issueField = suppliedField.getProjectField(issue.project)
    if (issueField == null) {
      return null
    }
    return getValuePresentation(issueField, issue)
  }

  /**
   * Checks the field's values with isEmpty before rendering, so an unset field gives null rather
   * than whatever the renderer produces for no value; the constructor relies on this null for its
   * "Next build" fallback.
   */
  private fun getNotEmptyValue(suppliedField: SuppliedField, issue: XdIssue): String? {
    val issueField = suppliedField.getProjectField(issue.project)
    if (issueField == null) {
      return null
    }
    val values = issueField.prototype.getValues(issue)
    if (isEmpty(values)) {
      return null
    }
    return getValuePresentation(issueField, issue)
  }

  /**
   * Builds the repeated field elements: the eight predefined fields already exposed as attributes
   * are matched by prototype and excluded, and only fields accessible in this issue for READ
   * remain, in the order getFields returns them.
   */
  private fun getField(issue: XdIssue): List<CustomFieldValue> {
    val predefined = setOf<SuppliedField>(
      issueType,
      issuePriority,
      issueState,
      issueSubsystem,
      issueAffectedVersions,
      issueFixVersions,
      issueFixBuild,
      issueAssignee
    )
    // distinct drops repeats if two predefined fields share a prototype.
    val oldPredefinedPrototype = predefined.map { (it.prototype) }.distinct()
    return getFields(issue.project).asIterable().filter {
      it.isAccessibleInIssue(
        Operation.READ,
        issue
      ) && !oldPredefinedPrototype.contains(it.prototype)
    }.map {
      CustomFieldValue(
        issue,
        it
      )
    }
  }

  /**
   * Only attachments returned by findAccessibleAttachments are wrapped, each as an IssueAttachment
   * inside the attachments element.
   */
  private fun getFileUrl(issue: XdIssue): List<IssueAttachment> {
    return issue.findAccessibleAttachments()
          .asIterable()
          .map { (IssueAttachment(it)) }
  }

  /**
   * Wraps each accessible non-draft link as an IssueLink, so draft links never appear in the links
   * element.
   */
  private fun getIssueLink(issue: XdIssue): List<IssueLink> {
    return issue.getAccessibleNonDraftLinks().map { IssueLink(it) }
  }
}
