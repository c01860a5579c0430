/*
 * Defines a persistent abstract entity, stored under the entity type name "ChangesProcessor", that
 * links a VCS server to a main project, a set of related projects and a set of user groups. Access
 * checks go from canSeeChanges to isAccessible. isAccessible lets service and system users through
 * and otherwise checks the visible groups. Subclasses supply the log prefix and the four
 * user-resolution reasons. Logging and progress messages go through shared services, with this
 * processor passed along so output can be attributed to it. isEnabled combines the stored flag
 * with the server state reported by the service that the registry returns for this processor.
 */
package jetbrains.youtrack.integration.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.integration.service.progressStateHolder
import jetbrains.youtrack.integration.service.serviceRegistry
import jetbrains.youtrack.integration.service.vcsCommonService
import jetbrains.youtrack.integration.service.vcsLogger
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp

@ApiClass
@ApiDoc("An entity that retrieves VCS changes and creates their representation in YouTrack.")
@ApiSince("2018.1.38923")
abstract class XdVcsChangeProcessor(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdVcsChangeProcessor>("ChangesProcessor", LegacyStoreContainer)

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The VCS server that the processor connects to.")
    @ApiSince("2018.1.38923")
    var server: XdVcsServer by xdLink1(XdVcsServer, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Deleting the main project deletes this processor as well.
     */
    var project: XdProject by xdLink1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * CLEAR means deleting a project only removes it from this set and leaves the processor in
     * place.
     */
    val relatedProjects : XdMutableQuery<XdProject> by xdLink0_N(XdProject, onTargetDelete = OnDeletePolicy.CLEAR)

    var enabled : Boolean by xdBooleanProp()

    val visibleForGroups : XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup)

    var taxidermy: Boolean by xdBooleanProp()

    var addComments : Boolean by xdBooleanProp()

    var touchMeToMakeToCallListeners : Long by xdLongProp()

    /**
     * True as soon as the first of the three closures reports pending changes, so the later checks
     * are skipped.
     */
    open val hasSensitiveChanges: Boolean
        get() = hasChanges(XdVcsChangeProcessorHasSensitiveChangesClosure) ||
                hasChanges(XdVcsChangeProcessorHasSensitiveChangesClosure2) ||
                hasChanges(XdVcsChangeProcessorHasSensitiveChangesClosure3)

    /**
     * An empty visibleForGroups opens the processor to everyone. Otherwise access needs a match
     * from the closure filter on those groups or at least one group shared with the user.
     */
    open fun isAccessible(user: XdUser): Boolean {
        if (user.isService || user.isSystem) {
            return true
        }
        return visibleForGroups.isEmpty || visibleForGroups.filter(XdVcsChangeProcessorIsAccessibleClosure).isNotEmpty || user.groups.intersect(visibleForGroups).isNotEmpty
    }

    /**
     * The base version returns the list unchanged, so every user counts as relevant unless a
     * subclass narrows it.
     */
    open fun filterIsRelevant(users: List<XdUser>): List<XdUser> {
        return users
    }

    open fun canSeeChanges(user : XdUser): Boolean {
        return this.isAccessible(user)
    }

    /**
     * Only relatedProjects is consulted, so an issue in the main project matches only if that
     * project is also in the set.
     */
    open fun isRelatedFor(issue: XdIssue) : Boolean {
        return issue.project in relatedProjects
    }

    abstract val logPrefix: String
    /**
     * Every log line is prefixed with logPrefix so messages can be traced to this processor.
     */
    fun logInfo(message: String) = vcsLogger.info { logPrefix + message }
    fun logDebug(message: String) = vcsLogger.debug { logPrefix + message }
    fun logError(message: String) = vcsLogger.error { logPrefix + message }
    fun logException(e: Exception, message: String, asError: Boolean, addStateMessage: Boolean) = vcsCommonService.logException(this, e, message, asError, addStateMessage)

    fun setProgressMessage(message: String) {
        progressStateHolder.setProgressMessage(this, message)
    }

    abstract val NO_USER_REASON: XdNoUserReason

    abstract val MULTI_USER_REASON: XdNoUserReason

    abstract val NOT_COMMITER_USER_REASON: XdNoUserReason

    abstract val NO_EMAIL_REASON: XdNoUserReason

    /**
     * The default is the linked server's URL.
     */
    open val debugDestinationUrl: String
        get() = this.server.url

    /**
     * The three conditions short-circuit from left to right. The registry is queried only when the
     * closure's property is defined and the enabled flag is set.
     */
    val isEnabled: Boolean get() {
        return this.isDefined(XdVcsChangeProcessorIsEnabledClosure) && this.enabled && serviceRegistry.serviceOf(this).isEnabled(this.server)
    }
}
