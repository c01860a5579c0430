/*
 * Adapts a Jenkins processor and a branch action for build processing. It supplies a Jenkins
 * notification DTO and a last build date taken from the processor.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.youtrack.integration.jenkins.persistent.JenkinsMappingDTO
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction
import jetbrains.youtrack.integration.service.ci.BuildProcessingAdapter

class JenkinsProcessingAdapter(val processor: XdJenkinsChangeProcessor, override val action: XdAbstractBranchAction) : BuildProcessingAdapter(processor) {

    override fun toNotificationDTO(): JenkinsMappingDTO {
        return JenkinsMappingDTO(processor)
    }

    override val lastBuildDate: Long
        get() = processor.jenkinsLastBuildDate + 1000

    override fun hasBuildTaxidermy() = false
}
