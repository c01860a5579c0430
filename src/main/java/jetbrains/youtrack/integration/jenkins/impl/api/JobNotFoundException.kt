/*
 * Signals a missing Jenkins job, passing its name as the message argument.
 */
package jetbrains.youtrack.integration.jenkins.impl.api

class JobNotFoundException(jobName: String)
    : JenkinsEntityNotFoundException("JenkinsClient.job_not_found", jobName)
