/*
 * Stores the Bitbucket cloud server. New instances from the companion start enabled with the fixed
 * public URL, and the integration type is reported as BitBucket.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
class XdBitBucketCloudServer(entity: Entity) : XdVcsHostingServer(entity) {

  override val integrationType: String
    get() = TYPE

  /**
   * The stored entity name BitBucketServer differs from TYPE, which is BitBucket.
   */
  companion object : XdNaturalEntityType<XdBitBucketCloudServer>("BitBucketServer", LegacyStoreContainer) {

    override fun new(init: XdBitBucketCloudServer.() -> Unit): XdBitBucketCloudServer {
      return super.new {
        enabled = true
        // Defaults are set before init(), so the caller's block can still override enabled and
        // url.
        url = URL
        init()
      }
    }

    const val TYPE = "BitBucket"
    const val URL = "https://bitbucket.org"
    const val API_URL = "https://api.bitbucket.org"
  }
}
