/*
 * Declares a singleton system-user entity kept in LegacyStoreContainer under the type name
 * LocalizationControllerUser; its companion sets up the one instance and wraps raw store entities
 * as this class.
 */
package jetbrains.youtrack.localization.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSystemUser
import jetbrains.youtrack.persistent.XdSearchRequest
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * Special singleton user entity for localization controller.
 */
@ApiClass
@ApiJsIgnore
class XdLocalizationControllerUser(entity: Entity) : XdSystemUser(entity) {
  companion object : XdSingletonEntityType<XdLocalizationControllerUser>("LocalizationControllerUser", LegacyStoreContainer),
    XdNaturalWrapper {
    override fun XdLocalizationControllerUser.initSingleton() {
      // Runs the XdSystemUser companion's initialization on this instance first, and only then
      // creates a search request for it.
      with(XdSystemUser) { doInit() }
      XdSearchRequest.new(this)
    }

    override fun naturalWrap(entity: Entity): XdLocalizationControllerUser = XdLocalizationControllerUser(entity)
  }
}
