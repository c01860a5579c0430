/*
 * Immutable description of a webhook to register: where it posts, which events trigger it, which
 * response codes count as success, and optional authentication.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class WebhookDTO(
        val name: String?,
        val description: String?,
        val enabled: Boolean,
        val url: String,
        val doRetries: Boolean,
        val acceptedHttpResponseCodes: List<Int>,
        val sslKeystore: String?,
        val eventTypes: List<WebhookEventType>,
        val auth: WebhookAuthDTO?)
