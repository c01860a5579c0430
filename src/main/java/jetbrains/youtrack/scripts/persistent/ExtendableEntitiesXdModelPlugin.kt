/*
 * Tells the persistent model to add the pluggedDatas extension property to issues, comments,
 * attachments, custom field prototypes, link prototypes and projects.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import org.springframework.stereotype.Component

@Component
class ExtendableEntitiesXdModelPlugin : XdModelPlugin {
  /**
   * The getter builds a new list on each read, and listing a type here is what makes that entity
   * type carry pluggedDatas.
   */
  override val typeExtensions: List<KProperty1<out XdEntity, *>>
    get() = listOf(
      XdIssue::pluggedDatas,
      XdIssueComment::pluggedDatas,
      XdIssueAttachment::pluggedDatas,
      XdCustomFieldPrototype::pluggedDatas,
      XdIssueLinkPrototype::pluggedDatas,
      XdProject::pluggedDatas
    )
}
