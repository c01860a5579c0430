/*
 * Declares read access to the Slack application's URL, which may be null.
 */
package jetbrains.youtrack.api.slack

interface SlackApplicationService {
    val url: String?
}
