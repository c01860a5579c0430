/*
 * Adapts an XdJenkinsChangeProcessor to the BuildServerMappingDTO interface. Each getter reads
 * through to the processor on every access, so the values reflect the processor's current state.
 */
package jetbrains.youtrack.integration.jenkins.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO

class JenkinsMappingDTO(private val processor: XdJenkinsChangeProcessor) : BuildServerMappingDTO {

    override val serverUrl: String get() {
        return processor.server.url
    }

    override val project: XdProject get() {
        return processor.project
    }

    override val command: String? get() {
        return processor.defaultBranchActions.command
    }

    override val integrationName: String? get() {
        // Joins view and job with ": ", so view "Main" and job "build" give "Main: build".
        return processor.view + ": " + processor.job
    }
}
