/*
 * Not-found error for a Jenkins view, carrying a message key and the view name.
 */
package jetbrains.youtrack.integration.jenkins.impl.api

class ViewNotFoundException(viewName: String) : JenkinsEntityNotFoundException("JenkinsClient.view_not_found", viewName)
