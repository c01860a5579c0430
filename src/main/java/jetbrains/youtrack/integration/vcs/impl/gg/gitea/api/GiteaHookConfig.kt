package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsHookConfig

/*
 * Hook config with json as the default content type
 */
open class GiteaHookConfig(
    url: String,
    contentType: String = "json",
    secret: String = ""
) : GogsHookConfig(url, secret, contentType) {
    /**
     * No-arg constructor for deserialization, with "json" content type and an empty secret.
     */
    @Suppress("UNUSED")
    constructor() : this("unknown")
}
