/*
 * Identifies a webhook event by id, with a title and macros; REPO_EVENT presets repository
 * updates.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class WebhookEventType(
        val id: String,
        val title: String,
        val macros: List<String>
) {
    companion object {
        val REPO_EVENT = WebhookEventType("RepositoryUpdatedWebhookEvent", "lol", emptyList())
    }
}
