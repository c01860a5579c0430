/*
 * Looks up the Jenkins client factory and the Jenkins service by bean name from the service
 * locator and casts each to its type.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.integration.jenkins.impl.api.JenkinsClientFactory

val jenkinsClientFactory: JenkinsClientFactory
    get() = ServiceLocator.getBean("jenkinsClientFactory") as JenkinsClientFactory

fun getJenkinsService(): JenkinsService {
    return ServiceLocator.getBean("jenkinsService") as JenkinsService
}
