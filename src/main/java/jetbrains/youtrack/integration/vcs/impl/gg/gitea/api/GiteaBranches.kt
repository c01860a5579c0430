/*
 * Branch list type that GiteaRest reads branch responses into.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

open class GiteaBranches : ArrayList<GiteaBranch>()
