/*
 * Hands the DNQ model a list of externalReferences extension properties, one for each of eleven
 * entity types. The list covers issues, issue and article comments and attachments, articles,
 * projects, project custom fields, custom field prototypes, link prototypes and work items, so all
 * of them share the same property.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Component

/**
 * As a Spring component, this plugin is created as a bean and can be collected with other
 * XdModelPlugin beans.
 */
@Component
class IntegratedEntitiesXdModelPlugin : XdModelPlugin {
    /**
     * The getter builds a new list on each read. Adding a type here compiles only if that type has
     * an externalReferences property defined.
     */
    override val typeExtensions: List<KProperty1<out XdEntity, *>> get() = listOf(
            XdIssue::externalReferences,
            XdIssueComment::externalReferences,
            XdIssueAttachment::externalReferences,
            XdArticle::externalReferences,
            XdArticleComment::externalReferences,
            XdArticleAttachment::externalReferences,
            XdCustomFieldPrototype::externalReferences,
            XdIssueLinkPrototype::externalReferences,
            XdProject::externalReferences,
            XdProjectCustomField::externalReferences,
            XdIssueWorkItem::externalReferences
    )
}
