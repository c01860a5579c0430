/*
 * Runs the Jenkins integration as a polling service. For a server, it lists that server's
 * processors inside one transaction and then runs the pulling pipeline for each one. Stored
 * changes are mapped back to Jenkins change DTOs, and a lookup by hash always yields null.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsServer
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.VcsPoolingService
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

/**
 * The Jenkins integration: pulls the builds of the processors' jobs, with the commits that they
 * built, and attaches them to the issues.
 */
@Service("jenkinsService")
class JenkinsService : VcsPoolingService<XdJenkinsServer, XdJenkinsChangeProcessor>() {

    override val entityType: XdJenkinsChangeProcessor.Companion
        get() = XdJenkinsChangeProcessor

    override val integrationType: String
        get() = XdJenkinsServer.TYPE

    override val urlProvider: JenkinsVcsUrlProvider
        get() = JenkinsVcsUrlProvider

    /**
     * Jenkins can't be asked for a commit by its hash.
     */
    override fun tryFindChange(processor: XdJenkinsChangeProcessor, hash: String): CommonChangeDTO? = null

    /**
     * The common DTO fields are filled first, then the stored numeric id is set as text, or null
     * when no id is stored.
     */
    override fun mapChange(change: XdVcsChange): CommonChangeDTO = JenkinsChangeDto().apply {
        tweakChangeDto(change, this)
        id = change.id?.toString()
    }

    override fun pull(server: XdJenkinsServer) {
        // The list is built inside the transaction, so the pulls that follow run over a fixed set
        // of processors.
        val processors = transactional { XdJenkinsChangeProcessor.filter { it.server eq server }.toList() }
        processors.forEach { pull(server, it) }
    }

    override fun pull(server: XdJenkinsServer, processor: XdJenkinsChangeProcessor) {
        // Each pull marks the processor's last fetch start before fetching.
        JenkinsPullingPipeline.builder(jenkinsBuildsService, jenkinsClientFactory)
                .forProcessor(processor, updateLastFetchStart = true)
                .execute()
    }
}
