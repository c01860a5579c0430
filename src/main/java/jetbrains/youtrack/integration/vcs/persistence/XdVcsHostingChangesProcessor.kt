/*
 * Persistent base entity for a VCS hosting integration's change processor. It stores the
 * repository path, branch, committers group, hook id and secret, and migration flags, and requires
 * subclasses to supply credentials. New entities start enabled, with the all-users group as
 * committers. Commit authors are then narrowed to members of that group, and the companion
 * registers the entity type under its stored name with a composite index on path, project and
 * server.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.IterableDecorator
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.oneLineBranchSpec
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlin.reflect.KProperty1

@ApiJsDocIgnore
abstract class XdVcsHostingChangesProcessor(entity: Entity): XdVcsChangeProcessor(entity) {
    var path by xdStringProp()

    var branch by xdStringProp()

    var committers by xdLink1(XdUserGroup)

    var hookId by xdStringProp()

    var id by xdStringProp()

    var secret by xdStringProp()

    var oldIntegration by xdBooleanProp()

    var migrationFailed by xdBooleanProp()

    var changesProcessingOption by xdLink1(XdVcsChangesProcessingOption)

    /**
     * Calls the parent constructor first, then sets the defaults, so these values take effect over
     * any set there.
     */
    override fun constructor() {
        super.constructor()
        enabled = true
        committers = xdAllUsersGroup
    }

    /**
     * Besides the parent's sensitive fields, a changed repository path also counts as sensitive.
     */
    override val hasSensitiveChanges: Boolean
        get() = super.hasSensitiveChanges || hasChanges(XdVcsHostingChangesProcessor::path)

    override val debugDestinationUrl: String
        get() = "${server.url.removeSuffix("/")}/${path}"

    abstract val credentials: CredentialsDTO

    override val logPrefix: String
        get() {
            val oneLineBranchSpec = this.oneLineBranchSpec
            // The branch-spec suffix is added only when the one-line spec is non-empty.
            return "[${server.integrationType} Integration ${project.shortName}<-${path}${if (oneLineBranchSpec.isEmpty()) { "" } else { " (branch spec: $oneLineBranchSpec)" }}]: "
        }

    /**
     * When committers is the all-users group, the list is returned as given; otherwise the result
     * is the intersection of the group's aggregated users with the given users.
     */
    override fun filterIsRelevant(users: List<XdUser>): List<XdUser> {
        return if (committers.allUsersGroup) {
            users
        } else {
            val aggregated = committers.getAggregatedUsers()
            // An empty input maps to an empty query, so the intersection is empty; null entries
            // are dropped before building the query.
            val usersQuery = if (users.isEmpty()) {
                XdUser.emptyQuery()
            } else {
                XdUser.all().query(
                    IterableDecorator(users.filterNotNull().map { it.entity })
                )
            }
            aggregated.intersect(usersQuery).toList()
        }
    }

    abstract fun hasChangesInCredentials(): Boolean

    companion object: XdNaturalEntityType<XdVcsHostingChangesProcessor>("GithubCloneChangesProcessor", LegacyStoreContainer) {
        override val compositeIndices: List<List<KProperty1<XdVcsHostingChangesProcessor, *>>>
            get() = listOf(
                listOf(
                    XdVcsHostingChangesProcessor::path,
                    XdVcsHostingChangesProcessor::project,
                    XdVcsHostingChangesProcessor::server
                )
            )
    }
}
