/*
 * Webhook definition that passes everything to GogsHook; the no-argument constructor builds an
 * inactive placeholder of type "unknown" with no events and an "unknown" config url.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsHook

open class GiteaHook(
    type: String,
    events: List<String>,
    active: Boolean,
    config: GiteaHookConfig? = null,
    id: String? = null,
    secret: String? = null
) :
    GogsHook(type, events, active, config, id, secret) {

    @Suppress("UNUSED")
    constructor() : this("unknown", emptyList(), false, GiteaHookConfig())
}
