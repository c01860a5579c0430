/*
 * Defines the persistent project entity: an issue folder with a unique short name, a required
 * leader, an optional organization, several flags, and child collections of issues and articles.
 * Lookup by key goes to projectShortNameResolver, and issue numbering goes to issueNumberProvider,
 * so the entity stores no counter itself. Per-user pinning lives in separate XdProjectPin records
 * keyed by project and user, and a record is created on the first write. Access checks map each
 * operation onto project permissions through the security service.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.applyExplicitArticleOrder
import jetbrains.youtrack.core.persistent.issueNumberProvider
import jetbrains.youtrack.core.persistent.projectShortNameResolver
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.permissionAux
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

@ApiClass
@ApiDoc("Represents a YouTrack project.")
class XdProject(entity: Entity) : XdIssueFolder(entity) {

    /**
     * The companion is the entity type named "Project" in the legacy store, and naturalWrap turns
     * raw store entities into XdProject instances.
     */
    companion object : XdNaturalEntityType<XdProject>("Project", LegacyStoreContainer), XdNaturalWrapper {
        /**
         * Short names may contain only ASCII letters, digits and underscores, with at least one
         * character.
         */
        const val PROJECT_SHORT_NAME_REGEX = "[a-zA-Z0-9_]+"

        @ApiMethod(scopes = [ApiScope.WORKFLOW])
        @ApiDoc("Finds a project by ID.")
        @ApiDocReturns("The project, or null when there are no projects with the specified ID.")
        fun findByKey(@ApiDoc("The ID of the project to search for.") key: String?): XdProject? {
            // A null key returns null at once, without calling the resolver.
            return if (key == null) {
                null
            } else projectShortNameResolver.resolveByShortName(key)
        }

        override fun naturalWrap(entity: Entity): XdProject = XdProject(entity)
    }

    @get:ApiJsDocIgnore
    var organization by xdLink0_1(XdOrganization::projects, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    var template by xdBooleanProp()

    @ApiDoc("@deprecated, use project.key instead")
    var shortName: String by xdRequiredStringProp(unique = true)

    @ApiDoc("The description of the project as shown on the project profile page.")
    var description: String? by xdStringProp()

    var archived by xdBooleanProp()

    var fieldsSorted by xdBooleanProp()

    var isDemo by xdBooleanProp()

    var isDeleted by xdBooleanProp()

    @get:ApiJsDocIgnore
    @Deprecated("use leader")
    var createdBy: XdUser? by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.FAIL)

    @ApiDoc("The user who is set as the project lead.")
    var leader: XdUser by xdLink1(XdUser)

    var defaultVisibilityGroup: XdUserGroup? by xdLink0_1(XdUserGroup)

    val relevantVisibilityGroups by xdLink0_N(XdUserGroup)

    @ApiDoc("A list of all issues that belong to the project.")
    val issues by xdChildren0_N(XdIssue::project)

    val articles by xdChildren0_N(XdArticle::project)

    /**
     * For a name of "Demo" and a shortName of "DEM", this yields "Demo (DEM)".
     */
    fun getDisplayName() = "$name ($shortName)"

    @get:ApiMethod(name = "lastUsedIssueNumber", scopes = [ApiScope.PLUGIN])
    var lastUsedIssueNumber: Long
        get() = issueNumberProvider.getLastUsed(this)
        @ApiMethod(scopes = [ApiScope.PLUGIN])
        set(number) = issueNumberProvider.setLastUsed(this, number)

    @ApiMethod(scopes = [ApiScope.PLUGIN])
    fun nextIssueNumber(): Long {
        return issueNumberProvider.next(this)
    }

    /**
     * For a single project, the set of projects is a query that contains only this project.
     */
    override val queryProjects: XdQuery<XdProject> get() = XdProject.queryOf(this)

    override fun isPinned(user: XdUser): Boolean {
        // When no pin record exists for this project and user, the project counts as not pinned.
        return XdProjectPin.query(XdProjectPin::project eq this and (XdProjectPin::user eq user)).firstOrNull()?.pinned ?: false
    }

    override fun setPinned(user: XdUser, value: Boolean) {
        // findOrNew reuses the record for this project and user, or creates one with both links
        // set, and the flag is then assigned in either case.
        val pin = XdProjectPin.findOrNew(XdProjectPin.query(XdProjectPin::project eq this and (XdProjectPin::user eq user))) {
            project = this@XdProject
            this.user = user
        }
        pin.pinned = value
    }

    public override fun isAccessible(operation: Operation, user: XdUser): Boolean {
        // A project that has not been saved yet is accessible for every operation, with no
        // permission check.
        if (isNew) return true

        return when {
            operation == Operation.READ -> {
                // Reading is allowed with either the basic read permission or the full read
                // permission for the project.
                security.hasPermission(user, Permission.READ_PROJECT_BASIC, this) || security.hasPermission(user, Permission.READ_PROJECT, this)
            }
            // Sharing is refused for every user.
            operation == Operation.SHARE -> false
            else -> {
                // Any other operation is looked up as a permission for the "Project" entity, and
                // if no permission is mapped, access is denied.
                permissionAux.findPermission("Project", operation)?.let {
                    security.hasPermission(user, it, this)
                } ?: false
            }
        }
    }

    fun applyExplicitArticleOrder(children: Iterable<XdArticle>) {
        // Ordering is handed to the helper on the article collection.
        articles.applyExplicitArticleOrder(children)
    }
}
