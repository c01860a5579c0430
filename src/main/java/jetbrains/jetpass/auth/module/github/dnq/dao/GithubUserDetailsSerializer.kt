/*
 * Maps GitHub user details between the API item and the stored XdGithubUserDetails entity under
 * the generic user-details serializer contract. createEntity validates an item and builds a new
 * entity tied to a GitHub auth module. updateEntity copies the item's non-null fields onto an
 * existing entity. resolveUserDetails finds the stored record matching an incoming item within its
 * auth module. wrapEntity uses the injected daoContainer, which must be set before it runs.
 */
package jetbrains.jetpass.auth.module.github.dnq.dao

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlin.reflect.KClass

import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.util.isDefined

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class GithubUserDetailsSerializer : UserDetailsSerializer<GithubUserDetails, XdGithubUserDetails> {

  @Autowired
  @Qualifier("daoContainer")
  lateinit var daoContainer: JetPassDAOContainer

  override val entityType: XdGithubUserDetails.Companion = XdGithubUserDetails
  override val apiType: KClass<GithubUserDetails> = GithubUserDetails::class

  override fun createEntity(item: GithubUserDetails, setting: XdAuthModule?, user: XdUser): XdGithubUserDetails {
    // Login is checked before the module, so an item missing both reports the login error.
    if (item.login.isNullOrEmpty()) throw ItemNotFoundException("Login is required!")
    // A null setting and a non-GitHub setting both end here.
    val githubSetting = (setting as? XdGithubAuthModule) ?: throw ItemNotFoundException("Auth provider is not found")
    return XdGithubUserDetails.new(item.login, item.email, item.fullName, item.avatar, githubSetting)
  }

  override fun updateEntity(xd: XdGithubUserDetails, item: GithubUserDetails) =
      with(xd) {
        item.login?.let {
          // Writes only when the field was never set or the value changed.
          if (!isDefined(XdGithubUserDetails::login) || it != login) {
            login = it
          }
        }
        item.fullName?.let {
          if (!isDefined(XdGithubUserDetails::fullName) || it != fullName) {
            // An empty name clears the stored value to null instead of storing "".
            fullName = it.ifEmpty { null }
          }
        }
        // A null email or avatar leaves the stored one untouched.
        item.email?.let { createOrUpdateEmailContact(it.email, it.isVerified) }
        item.avatar?.let { createOrUpdateAvatar(it) }
        // Makes the with block yield Unit.
        Unit
      }

  override fun resolveUserDetails(item: GithubUserDetails): GithubUserDetails? = legacyTransactional {
    // With no resolvable GitHub module, the lookup returns null without querying.
    val authModule = ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdGithubAuthModule)
            ?: return@legacyTransactional null

    val myDetails = XdGithubUserDetails.query(XdGithubUserDetails::authSetting eq authModule)

    // look up by login first, then fall back to the verified e-mail address
    val login = item.login
    // A login match wins; e-mail is tried only without one and only when isVerified is exactly
    // true, so null counts as unverified.
    val targetDetails = (myDetails.query(XdGithubUserDetails::login eq login)).firstOrNull() ?: item.email?.takeIf { it.isVerified == true }?.email?.let { email ->
      (myDetails.query(XdGithubUserDetails::email matches (XdEmailContact::email eq email))).firstOrNull()
    }

    // Null when neither login nor e-mail matched.
    targetDetails?.toItem()
  }

  override fun wrapEntity(xd: XdGithubUserDetails): JetPassGithubUserDetails = JetPassGithubUserDetails(xd, daoContainer)
}
