/*
 * Creates the pulling pipeline for one Jenkins change processor. Each new context resolves the
 * processor's server inside a transaction, logs its URL and gets a REST client for it from the
 * factory. That client and the processor are then shared by every pull action that runs on the
 * context. The companion builder takes the builds service and client factory.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.jenkins.impl.api.JenkinsClientFactory
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsServer
import jetbrains.youtrack.integration.service.pulling.PullAction
import jetbrains.youtrack.integration.service.pulling.PullingPipeline
import jetbrains.youtrack.integration.service.vcsLogger

class JenkinsPullingPipeline(
        override val processor: XdJenkinsChangeProcessor,
        private val restClientFactory: JenkinsClientFactory,
        actions: List<PullAction<JenkinsPipelineContext>>
) : PullingPipeline<JenkinsPipelineContext>(processor, actions) {

    companion object {
        fun builder(buildsService: JenkinsBuildsService,
                    restClientFactory: JenkinsClientFactory
        ): JenkinsPipelineBuilder {
            return JenkinsPipelineBuilder(buildsService, restClientFactory)
        }
    }

    override fun newContext(): JenkinsPipelineContext {
        val restClient = transactional {
            // The cast needs the processor's server to be a Jenkins server; any other server type
            // throws ClassCastException here.
            val server = processor.server as XdJenkinsServer
            vcsLogger.info("getting client for ${server.url}")
            restClientFactory[server]
        }
        return JenkinsPipelineContext(processor, restClient)
    }
}
