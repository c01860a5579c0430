/*
 * Stores a Bitbucket changes processor with a login and password, returns them as credentials, and
 * supplies the reasons used when a commit author cannot be matched to exactly one user. It also
 * reports whether either credential changed.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.vcs.CredentialsDTO

import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdStringProp

@ApiJsDocIgnore
class XdBitBucketChangesProcessor(entity: Entity) : XdVcsHostingChangesProcessor(entity) {
  var login: String? by xdStringProp()
  var password: String? by xdStringProp()

  /**
   * Builds a new CredentialsDTO on each read from the current login and password, either of which
   * may be null.
   */
  override val credentials: CredentialsDTO get() {
    return CredentialsDTO(login, password)
  }

  override val NO_USER_REASON: XdNoUserReason
    get() = XdNoUserReason.BITBUCKET_NO_USER_FOUND_IN_YOUTRACK
  override val MULTI_USER_REASON: XdNoUserReason
    get() = XdNoUserReason.BITBUCKET_USER_NOT_UNIQUE
  /**
   * Unlike the other three reasons, this one is not Bitbucket-specific.
   */
  override val NOT_COMMITER_USER_REASON: XdNoUserReason
    get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP
  override val NO_EMAIL_REASON: XdNoUserReason
    get() = XdNoUserReason.BITBUCKET_NO_USER_INFO_PROVIDED

  /**
   * Contains true if entity has changes in authentication credentials
   */
  override fun hasChangesInCredentials() =
      hasChanges(XdBitBucketChangesProcessor::login) || hasChanges(XdBitBucketChangesProcessor::password)

  /**
   * The companion binds this type to the stored entity name BitBucketChangesProcessor in
   * LegacyStoreContainer, so changing that string changes which stored entities this class maps
   * to.
   */
  companion object : XdVcsHostingChangesProcessorEntityType<XdBitBucketChangesProcessor>("BitBucketChangesProcessor", LegacyStoreContainer)
}
