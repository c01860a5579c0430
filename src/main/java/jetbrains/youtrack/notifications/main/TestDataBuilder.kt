/*
 * Builds sample NotificationData for previewing a notification template, drawing its values from
 * the configured template issue. createTestData branches on the notification case found for the
 * template file. A data-aware case fills its own data, and no case at all leads to an event
 * component template or a generic fallback. Any other case gets the generic data. Every path ends
 * in addSharedVariables, which writes the two preview flags. A missing template issue, event,
 * comment, project or tag surfaces as an IllegalArgumentException with a localized message.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.DataAwareNotificationCase
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationTestDataBuilder
import jetbrains.youtrack.api.notifications.commentNotificationProperty
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.projectNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.rollback.EventRollbackService
import jetbrains.youtrack.notifications.notificationService
import jetbrains.youtrack.notifications.data.IssueEntitySnapshotAdapter
import jetbrains.youtrack.notifications.data.event.eventNotificationMapper
import jetbrains.youtrack.notifications.persistence.XdNotificationManagement
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.comment.findAccessibleComments
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.tag.getExplicitTags
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.config.centralManager

import kotlinx.dnq.query.asSequence

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("previewTestDataBuilder")
@LocalScoped
class TestDataBuilder : NotificationTestDataBuilder {

  @Autowired
  private lateinit var templateComponentGroup: TemplateComponentGroup

  @Autowired
  private lateinit var notificationPool: NotificationPool

  @Autowired
  private lateinit var eventRollbackService: EventRollbackService

  /**
   * Nothing in this class assigns these flags, so addSharedVariables always writes false for both.
   */
  private var initialNotification = false
  private var onlyViaDuplicate = false

  /**
   * Null both when no template issue is configured and when it has been removed.
   */
  override val previewIssue: XdIssue?
    get() =
      XdNotificationManagement.get().templateIssue?.takeIf { !it.isRemoved }

  /**
   * Non-null view of previewIssue. It throws a localized IllegalArgumentException when there is no
   * usable template issue, so every path that reads it fails early.
   */
  override val issue: XdIssue
    get() =
      previewIssue ?: throw IllegalArgumentException(localizer.localizedMsg(
        "TestDataBuilder.Test_issue_is_undefined"))

  override fun createTestData(templateFileName: String): NotificationData {
    val notificationCase = notificationPool.findNotificationCase(templateFileName)
    // The type check comes first because a null case can never pass it. For example, a component
    // template file with no case skips it and takes the null branch.
    return when {
      notificationCase is DataAwareNotificationCase -> createNotificationCaseTestData(notificationCase)
      notificationCase == null -> createNotificationComponentTestData(templateFileName)
      else -> createUniversalData(templateFileName)
    }
  }

  private fun createNotificationCaseTestData(danc: DataAwareNotificationCase): NotificationData {
    // This path reads previewIssue rather than issue, so it does not itself throw when no template
    // issue is set.
    val data = notificationService.createData(danc, previewIssue)
    danc.extendWithTestData(data, xdLoggedInUser)
    // The header is written after extendWithTestData, so this header write is the later of the
    // two.
    data.set(headerNotificationProperty, danc.header.getValue())
    addSharedVariables(data)
    return data
  }

  /**
   * Finds the event component template whose file name equals id and builds event data for its
   * category. A null id, no matching template or a null category falls back to generic data.
   */
  private fun createNotificationComponentTestData(id: String?): NotificationData {
    return id?.let {
      templateComponentGroup.templates
        .mapNotNull { template ->
          (template as? EventComponentTemplateDescriptor)?.takeIf { it.fileName == id }
        }
        .firstOrNull()
        ?.eventCategory
        ?.let { createEventBasedData(it, xdLoggedInUser) }
    } ?: createUniversalData(id)
  }

  private fun createEventBasedData(category: EventCategory, user: XdUser?): NotificationData {
    val adapter = IssueEntitySnapshotAdapter(issue)
    // Takes the first reconstructed in-memory event of the template issue that both belongs to the
    // requested category and can be turned into an adapter by the mapper.
    val event = eventRollbackService.reconstructInMemoryReversedEvents(issue).find {
      it.category == category && eventNotificationMapper.createAdapter(it) != null
    }
    if (event == null) {
      throw IllegalArgumentException(localizer.localizedMsg("TestDataBuilder.Test_issue_has_no_changes_" +
        "for_{0}", category.name))
    }
    // The data is keyed on the issue entity, and the logged-in user, when present, is set as both
    // recipient and sender.
    val data = DigestNotificationData(issue.entity)
    data.set(issueNotificationProperty, adapter)
    data.set(eventNotificationProperty, eventNotificationMapper.createAdapter(event))
    if (user != null) {
      user.entity?.let { data.set(recipientNotificationProperty, it) }
      user.entity?.let { data.set(senderNotificationProperty, it) }
    }
    addSharedVariables(data)
    return data
  }

  private fun suitableComment(): XdIssueComment {
    // When the template issue is deleted or lacks PRIVATE_READ access, the builder uses any
    // readable, undeleted comment on an undeleted, non-draft issue.
    val comment = if (badIssue(issue)) {
      XdIssueComment.all().asSequence().firstOrNull { !it.deleted && !it.issue.deleted && !it.issue.isDraft && it.isAccessible(Operation.READ) }
    } else {
      // Otherwise it uses the last accessible comment of the template issue itself.
      findAccessibleComments(issue).asSequence().lastOrNull()
    }
    if (comment == null) {
      throw IllegalArgumentException(localizer.localizedMsg(
        "TestDataBuilder.{0}_does_not_have_comments_to_use_it_as_test_data", issue.idReadable))
    }
    return comment
  }

  private fun suitableProject(): XdProject {
    val project = if (badIssue(issue)) {
      // The same fallback rule as for comments applies: the first readable project, or else the
      // template issue's own project.
      XdProject.all().asSequence().firstOrNull { it.isAccessible(Operation.READ) }
    } else {
      issue.project
    }
    if (project == null) {
      throw IllegalArgumentException(localizer.localizedMsg(
        "TestDataBuilder.{0}_does_not_have_any_project_to_use_it_as_test_data", centralManager.applicationName))
    }
    return project
  }

  private fun suitableTag(): XdIssueTag {
    val tag = if (badIssue(issue)) {
      // firstOrNull yields null when no tag is visible, so the null check below covers both
      // branches.
      XdIssueTag.all().asSequence().firstOrNull { it.isVisible() }
    } else {
      // Otherwise it uses the last explicit tag on the template issue.
      issue.getExplicitTags().asSequence().lastOrNull()
    }
    if (tag == null) {
      throw IllegalArgumentException(localizer.localizedMsg(
        "TestDataBuilder.{0}_does_not_have_any_tags_to_use_it_as_test_data", centralManager.applicationName))
    }
    return tag
  }

  /**
   * Decides whether comment, project and tag are taken from the template issue or looked up across
   * all entities.
   */
  private fun badIssue(issue: XdIssue?) =
    issue == null || issue.deleted || !issue.isAccessible(Operation.PRIVATE_READ)

  /**
   * Every case that uses the template adds its test data first, and only then are the issue,
   * comment, project and tag filled in. Each of the three lookups throws when nothing fits, so
   * this path needs a comment, a project and a tag to exist.
   */
  private fun createUniversalData(templateId: String? = null): NotificationData {
    val user = xdLoggedInUser
    val data = notificationService.createData(issue = issue)
    if (templateId != null) {
      // A template used by several cases gets extensions from each of them, in the order
      // findNotificationCasesUsing returns them.
      notificationPool.findNotificationCasesUsing(templateId)
        .forEach { it.extendWithTestData(data, user) }
    }
    // This runs after the case extensions so that an issue a case already set is kept.
    addContextIssue(data)
    data.set(commentNotificationProperty, suitableComment().entity)
    data.set(projectNotificationProperty, suitableProject().entity)
    data.set(tagNotificationProperty, suitableTag().entity)
    addSharedVariables(data)
    return data
  }

  private fun addContextIssue(data: NotificationData) {
    // Don't override issue set by data aware notification case
    if (data.get(issueNotificationProperty) == null) {
      data.set(issueNotificationProperty, IssueEntitySnapshotAdapter(issue))
    }
  }

  /**
   * Copies the two preview flags into the data. Every builder path calls this last.
   */
  private fun addSharedVariables(data: NotificationData) {
    data.set(initNotificationNotificationProperty, initialNotification)
    data.set(onlyViaDuplicateNotificationProperty, onlyViaDuplicate)
  }
}
