/*
 * Declares a file-private URL constant made only of a scheme prefix.
 */
package jetbrains.youtrack.imports.refactoring

private val EMPTY_JIRA_URL = "http://"
