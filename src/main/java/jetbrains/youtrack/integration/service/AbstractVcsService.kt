/*
 * Gives VCS integration services shared behaviour: running a processing action under soft or
 * strong restrictions, copying a stored change into a transfer object, and checking whether the
 * integration is enabled. executeProcessing picks an executor from the flag and hands it the
 * processor, this service, the common service and a lazy user lookup. Enabling works at two
 * levels: a system property turns off the whole integration type, and each server has its own
 * enabled flag.
 */
package jetbrains.youtrack.integration.service

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.service.vcs.VcsChangesService

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.first

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired

abstract class AbstractVcsService<T : XdVcsChangeProcessor> : VcsService<T> {
    companion object : KLogging()

    @Autowired
    protected lateinit var userResolutionService: VcsUserResolutionService

    @Autowired
    protected lateinit var vcsChangesService: VcsChangesService

    @Autowired
    protected lateinit var vcsCommonService: VcsCommonService

    override fun executeProcessing(
        processor: T,
        authorUserType: XdEntityType<out XdSuperUser>,
        softRestrictions: Boolean,
        action: () -> Unit
    ) {
        // This is a lambda, so the author user is looked up only if and when the executor calls
        // it, not when processing starts.
        val userGetter = { authorUserType.all().first() }
        (if (softRestrictions)
            SoftRestrictionsExecutor(processor, this, vcsCommonService, userGetter)
        else
            StrongRestrictionsExecutor(processor, this, vcsCommonService, userGetter)
                ).execute(action)
    }

    /**
     * Copies every field a change DTO needs from the persisted change, so callers can build a DTO
     * without reading the entity field by field.
     */
    protected fun tweakChangeDto(vcsChange: XdVcsChange, dto: CommonChangeDTO) {
        dto.source = vcsChange
        // The change's own processor comes first, followed by its other processors in query order.
        dto.processors = listOf(vcsChange.processor) + vcsChange.processors.asIterable()
        dto.displayName = vcsChange.userName
        dto.user = vcsChange.user
        // A missing date becomes a null timestamp rather than a default value.
        dto.date = vcsChange.date?.millis
        dto.comment = vcsChange.text
        dto.version = vcsChange.version
        dto.files = vcsChange.files
        dto.issue = vcsChange.issue
        dto.commandExecutionInfos = vcsChange.commandExecutionInfos
        dto.state = vcsChange.state
        dto.branch = vcsChange.branch
        dto.noUserReason = vcsChange.noUserReason
        dto.noHubUserReason = vcsChange.noHubUserReason
    }

    /**
     * Both checks must pass; a server that is enabled still counts as disabled when the whole
     * integration type is turned off.
     */
    override fun isEnabled(server: XdVcsServer): Boolean {
        return isEnabled() && server.enabled
    }

    override fun isEnabled(): Boolean {
        // An unset property gives null, which does not equal "true", so the integration stays
        // enabled; "TRUE" or "True" disables it.
        return !System.getProperty(systemPropertyName).equals("true", ignoreCase = true)
    }

    /**
     * Built from integrationType, so each integration has its own switch; subclasses can override
     * the name.
     */
    protected open val systemPropertyName: String
        get() = "jetbrains.youtrack.disable${integrationType}Integration"
}
