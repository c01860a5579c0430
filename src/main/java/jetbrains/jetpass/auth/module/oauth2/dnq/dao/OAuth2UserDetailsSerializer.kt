/*
 * Converts OAuth2 user details between their API items and stored entities for the user details
 * framework. createEntity needs a non-empty identifier and an OAuth2 auth module, and builds the
 * entity from the item's fields. updateEntity copies the item's fields onto an existing entity,
 * skipping null ones. resolveUserDetails finds stored details within the item's module, by
 * identifier and then by email, and converts the match back to an item.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.dao

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2UserDetails
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.util.dbName
import kotlinx.dnq.util.setIfNotNull

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class OAuth2UserDetailsSerializer : UserDetailsSerializer<OAuth2UserDetails, XdOAuth2UserDetails> {

  /**
   * Injected by Spring through its setter, and used only by wrapEntity, which needs it to be set
   * first.
   */
  @set:Autowired @set:Qualifier("daoContainer") lateinit var daoContainer: JetPassDAOContainer

  override val entityType = XdOAuth2UserDetails

  override val apiType = OAuth2UserDetails::class


  @Throws(DataAccessException::class)
  override fun createEntity(item: OAuth2UserDetails, setting: XdAuthModule?, user: XdUser): XdOAuth2UserDetails {
    if (item.identifier.isNullOrEmpty()) {
      throw ItemNotFoundException("Identifier is required!")
    }

    // A null setting and a non-OAuth2 module both end in the same ItemNotFoundException.
    val module = setting as? XdOAuth2AuthModule ?: throw ItemNotFoundException("Auth provider is not found")
    return XdOAuth2UserDetails.new(item.identifier, item.email, item.fullName, item.avatar, module)
  }

  @Throws(DataAccessException::class)
  override fun updateEntity(xd: XdOAuth2UserDetails, item: OAuth2UserDetails) {
    // A null identifier in the item leaves the stored identifier unchanged.
    xd.setIfNotNull(XdOAuth2UserDetails::identifier, item.identifier)
    // an empty full name is stored as null
    xd.setIfNotNull(XdOAuth2UserDetails::fullName, item.fullName) { entity, property, it ->
      property.set(entity, it.ifEmpty { null })
    }
    // A missing email or avatar leaves the stored one untouched.
    item.email?.let {
      xd.createOrUpdateEmailContact(it.email, it.isVerified)
    }
    item.avatar?.let {
      xd.createOrUpdateAvatar(it)
    }
  }

  override fun resolveUserDetails(item: OAuth2UserDetails): OAuth2UserDetails? = legacyTransactional {
    // If the module can't be resolved, the whole transaction returns null instead of throwing.
    val module = ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdOAuth2AuthModule)
        ?: return@legacyTransactional null

    val myDetails = XdOAuth2UserDetails.query(XdOAuth2UserDetails::authSetting eq module)

    // The email fallback runs only when no identifier match exists and the item has an email, and
    // it matches against the linked email contact's address.
    val details = myDetails.firstOrNull(XdOAuth2UserDetails::identifier.dbName eq item.identifier) ?: item.email?.let {
      myDetails.firstOrNull(XdOAuth2UserDetails::email matches (XdEmailContact::email.dbName eq it.email))
    }

    return@legacyTransactional details?.toItem()
  }

  /**
   * Wraps the entity together with the injected DAO container.
   */
  override fun wrapEntity(xd: XdOAuth2UserDetails): JetPassOAuth2UserDetails {
    return JetPassOAuth2UserDetails(xd, daoContainer)
  }

}
