/*
 * Converts between the REST-facing JBAUserDetails and the stored XdJBAUserDetails entity for the
 * generic user-details machinery. createEntity checks its input and builds a new entity tied to a
 * JBA auth module. updateEntity copies changed non-null fields onto an existing entity, and
 * wrapEntity exposes an entity back through the API interface. resolveUserDetails finds stored
 * details by login and auth module inside its own legacyTransactional block.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlin.reflect.KClass

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.isDefined

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class JBAUserDetailsSerializer : UserDetailsSerializer<JBAUserDetails, XdJBAUserDetails> {
  @Autowired
  @Qualifier("daoContainer")
  lateinit var daoContainer: JetPassDAOContainer

  override val entityType = XdJBAUserDetails
  override val apiType: KClass<JBAUserDetails> = JBAUserDetails::class

  override fun createEntity(item: JBAUserDetails, setting: XdAuthModule?, user: XdUser): XdJBAUserDetails {
    // Both checks throw ItemNotFoundException, and a null setting also fails the type test.
    // Getting past the second check smart-casts setting to XdJBAAuthModule for the new() call
    // below.
    when {
      item.login.isNullOrEmpty() -> throw ItemNotFoundException("Login is required!")
      setting !is XdJBAAuthModule -> throw ItemNotFoundException("Auth provider is not found")
    }

    return XdJBAUserDetails.new(
        login = item.login!!,
        email = item.email,
        fullName = item.fullName,
        module = setting)
  }

  override fun updateEntity(xd: XdJBAUserDetails, item: JBAUserDetails) {
    item.login?.let {
      // A null incoming field leaves the stored value untouched. Otherwise the value is written
      // only when the field is unset or differs, so an incoming login "a" over a stored "a" writes
      // nothing.
      if (!xd.isDefined(XdJBAUserDetails::login) || it != xd.login) {
        xd.login = it
      }
    }
    item.fullName?.let {
      if (!xd.isDefined(XdJBAUserDetails::fullName) || it != xd.fullName) {
        // An empty full name is stored as null, which clears the field.
        xd.fullName = it.ifEmpty { null }
      }
    }
    item.email?.let {
      xd.createOrUpdateEmailContact(it.email, it.isVerified)
    }
  }

  override fun wrapEntity(xd: XdJBAUserDetails): JetPassJBAUserDetails {
    return JetPassJBAUserDetails(xd, daoContainer)
  }

  override fun resolveUserDetails(item: JBAUserDetails): JBAUserDetails? {
    return legacyTransactional {
      // If the module does not resolve, the block returns null without querying any details.
      val xdSetting = ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdJBAAuthModule) as XdJBAAuthModule?
          ?: return@legacyTransactional null
      val details = XdJBAUserDetails.all().firstOrNull(and(
          XdJBAUserDetails::login eq item.login,
          XdJBAUserDetails::authSetting eq xdSetting)
      )
      details?.toItem()
    }
  }
}
