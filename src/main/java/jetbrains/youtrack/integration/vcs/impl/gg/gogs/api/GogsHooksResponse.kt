/*
 * Binds a JSON array of hooks to a concrete list type of GogsHook.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsHooksResponse : ArrayList<GogsHook>()
