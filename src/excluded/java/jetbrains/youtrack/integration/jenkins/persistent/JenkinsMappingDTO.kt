package jetbrains.youtrack.integration.jenkins.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO

/**
 * Exposes one Jenkins change processor through the generic build server mapping; every getter
 * reads the processor directly.
 */
class JenkinsMappingDTO(private val processor: XdJenkinsChangeProcessor) : BuildServerMappingDTO {

    override fun getServerUrl(): String {
        return processor.server.url
    }

    override fun getProject(): XdProject {
        return processor.project
    }

    override fun getCommand(): String? {
        return processor.defaultBranchActions.command
    }

    override fun getIntegrationName(): String? {
        // Joins view and job as "view: job", for example "Main: deploy".
        return processor.view + ": " + processor.job
    }
}
