/*
 * Models one branch by name; reading name before it is set throws.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsBranch {
  lateinit var name: String
}
