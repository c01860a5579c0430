/*
 * Stores a self-hosted Bitbucket server. New instances start enabled but get no default URL, and
 * TYPE serves both as the stored entity name and the reported integration type.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
class XdBitBucketStandaloneServer(entity: Entity) : XdVcsHostingServer(entity) {

  companion object : XdNaturalEntityType<XdBitBucketStandaloneServer>("BitBucketStandaloneServer", LegacyStoreContainer) {

    override fun new(init: XdBitBucketStandaloneServer.() -> Unit): XdBitBucketStandaloneServer {
      return super.new {
        // Set before init(), so the caller's block may still disable the server; unlike the cloud
        // variant, url is left to the caller.
        enabled = true
        init()
      }
    }

    const val TYPE = "BitBucketStandaloneServer"
  }

  override val integrationType: String
    get() = TYPE

}
