/*
 * Builds the pulling pipeline for one Jenkins processor. The actions run in this order: an
 * optional update of the last fetch start, a reset of the state message, then pulling builds with
 * their commits.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.jenkins.impl.api.JenkinsClientFactory
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.service.pulling.ResetStateMessageAction
import jetbrains.youtrack.integration.service.pulling.UpdateLastFetchStart

class JenkinsPipelineBuilder(private val buildsService: JenkinsBuildsService, private val restClientFactory: JenkinsClientFactory) {

    fun forProcessor(processor: XdJenkinsChangeProcessor, updateLastFetchStart: Boolean = false): JenkinsPullingPipeline {
        // The enabled flag is read in its own transaction. A disabled processor gets a pipeline
        // with an empty action list.
        val enabled = transactional { processor.enabled }

        val actions = listOfNotNull(
                if (updateLastFetchStart) UpdateLastFetchStart() else null,
                ResetStateMessageAction(),
                JenkinsPullBuildsWithCommitsAction(buildsService)
        )

        return JenkinsPullingPipeline(processor, restClientFactory, if (enabled) actions else emptyList())
    }
}
