/*
 * A Spring service that feeds Jenkins builds into the shared build-integration flow. apply makes
 * one adapter from the processor and its default branch actions. It then wraps each raw build in a
 * JenkinsBuildDTO and passes it to the base class apply. The overrides are the hooks that flow
 * calls. They put the server, build id and job on the stored build, and they set localized
 * progress messages on the processor.
 */
package jetbrains.youtrack.integration.jenkins.impl

import com.offbytwo.jenkins.model.Build
import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsUser
import jetbrains.youtrack.integration.persistence.buildId
import jetbrains.youtrack.integration.persistence.buildTypeId
import jetbrains.youtrack.integration.persistence.server
import jetbrains.youtrack.integration.service.VcsCommonService
import jetbrains.youtrack.integration.service.ci.BuildsIntegrationService
import org.springframework.stereotype.Service

@Service
class JenkinsBuildsService(override val vcsCommonService: VcsCommonService) :
        BuildsIntegrationService<JenkinsBuildDTO, JenkinsProcessingAdapter>() {

    /**
     * This is a getter, so the Jenkins user is looked up again on every access.
     */
    override val integrationUser: XdUser get() = XdJenkinsUser.get()

    override fun postProcessBuild(build: XdBuild, adapter: JenkinsProcessingAdapter, dto: JenkinsBuildDTO) {
        val processor = adapter.processor
        build.server = processor.server
        // The stored build id is the DTO number, which is the Jenkins build number as a string.
        // The processor's job goes into buildTypeId.
        build.buildId = dto.number
        build.buildTypeId = processor.job
    }

    override fun startProcessingIssues(adapter: JenkinsProcessingAdapter, dto: JenkinsBuildDTO, query: String) {
        val processor = adapter.processor

        processor.setProgressMessage(localizer.localizedMsg("XdJenkinsActionGroup.Process_resolved_issues_for_build_{0}",
                query, dto.number))
    }

    override fun startProcessingRelatedIssues(adapter: JenkinsProcessingAdapter, dto: JenkinsBuildDTO) {
        val processor = adapter.processor

        processor.setProgressMessage(localizer.localizedMsg("XdJenkinsActionGroup.Process_teamcity_related_issues_for_build_{0}",
                dto.number))
    }

    /**
     * This returns false for any input, so no existing build is ever reported as a match.
     */
    override fun hasMatchesBuild(build: XdField, existedBuilds: List<XdField>) = false

    fun apply(rawBuilds: List<Build>, processor: XdJenkinsChangeProcessor) {
        val adapter = JenkinsProcessingAdapter(processor, processor.defaultBranchActions)
        rawBuilds.forEach {
            // Builds are applied one at a time in list order, and all of them share the same
            // adapter.
            super<BuildsIntegrationService>.apply(JenkinsBuildDTO(processor, it), adapter)
        }
    }


}

val jenkinsBuildsService: JenkinsBuildsService
    get() = ServiceLocator.getBean("jenkinsBuildsService") as JenkinsBuildsService
