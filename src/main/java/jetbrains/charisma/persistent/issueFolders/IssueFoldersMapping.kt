/*
 * Turns stored issue folder entities into their REST classes. wrap reads the dnq type registered
 * for the entity's type name and picks the matching subclass, which XodusDatabase then wraps
 * around the entity. issueFoldersMapping reaches this same bean by its name through the service
 * locator.
 */
package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.persistent.IssueFolder
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.TypeMapping
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import org.springframework.stereotype.Component

/**
 * Wraps an issue folder as the REST API shows it: a tag, a saved search, or else (a project) a plain folder.
 */
@Component("issueFoldersMapping")
class IssueFoldersMapping : TypeMapping {
    override val baseEntityType: XdEntityType<*> get() = XdIssueFolder
    override val baseType: Class<out DatabaseEntity> get() = IssueFolder::class.java

    /**
     * Lists exactly the three classes that wrap can return.
     */
    override fun getAllTypes(): Set<Class<out DatabaseEntity>> = setOf(IssueFolder::class.java, IssueTag::class.java, SavedQuery::class.java)

    override fun wrap(it: Entity): IssueFolder {
        // An entity type name unknown to XdModel gives null here and falls to the else branch, so
        // such an entity wraps as a plain IssueFolder.
        val type = when (XdModel.get(it.type)?.entityType) {
            XdIssueTag -> IssueTag::class.java
            XdSavedQuery -> SavedQuery::class.java
            else -> IssueFolder::class.java
        }
        return XodusDatabase.wrap(type, it)
    }
}

val issueFoldersMapping: IssueFoldersMapping
    get() = ServiceLocator.getBean("issueFoldersMapping") as IssueFoldersMapping
