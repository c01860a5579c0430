/*
 * Hook list type that GiteaRest reads hook listings into.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

open class GiteaHooksResponse : ArrayList<GiteaHook>()
