/*
 * Binds a JSON array of branches to a concrete list type of GogsBranch.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsBranches : ArrayList<GogsBranch>()
