/*
 * A pulling context that holds the Jenkins processor, typed more narrowly than in the base class,
 * together with a Jenkins REST client.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.youtrack.integration.jenkins.impl.api.JenkinsRestClient
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.service.pulling.PipelinePullingContext

class JenkinsPipelineContext(override val processor: XdJenkinsChangeProcessor, val restClient: JenkinsRestClient) : PipelinePullingContext(processor)
