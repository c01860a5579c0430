/*
 * Plugs GitLab job builds into the shared BuildsIntegrationService and acts as the GitLab
 * integration user. apply wraps the build processor given at construction in a
 * GitLabBuildProcessingAdapter and delegates to the base apply. postProcessBuild then stamps each
 * build with the processor's server, the DTO number and the processor path.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.user.XdGitHostingIntegrationUser
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.buildId
import jetbrains.youtrack.integration.persistence.buildTypeId
import jetbrains.youtrack.integration.persistence.server
import jetbrains.youtrack.integration.service.VcsCommonService
import jetbrains.youtrack.integration.service.ci.BuildsIntegrationService
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabBuildProcessor

class GitLabBuildsService(
        private val buildProcessor: XdGitLabBuildProcessor,
        override val vcsCommonService: VcsCommonService
) : BuildsIntegrationService<GitLabBuildDTO, GitLabBuildProcessingAdapter>() {
    override val integrationUser: XdUser
        get() = XdGitHostingIntegrationUser.get()

    /**
     * Server and build type id come from the owning changes processor, not from the job's build
     * processor.
     */
    override fun postProcessBuild(build: XdBuild, adapter: GitLabBuildProcessingAdapter, dto: GitLabBuildDTO) {
        val processor = adapter.gitLabBuildProcessor.processor
        build.server = processor.server
        build.buildId = dto.number
        build.buildTypeId = processor.path
    }

    /**
     * Both issue-processing hooks are left empty, so calls to them from the base class do nothing
     * here.
     */
    override fun startProcessingIssues(adapter: GitLabBuildProcessingAdapter, dto: GitLabBuildDTO, query: String) {}
    override fun startProcessingRelatedIssues(adapter: GitLabBuildProcessingAdapter, dto: GitLabBuildDTO) {}

    fun apply(build: GitLabBuildDTO) {
        return apply(build, GitLabBuildProcessingAdapter(buildProcessor))
    }
}
