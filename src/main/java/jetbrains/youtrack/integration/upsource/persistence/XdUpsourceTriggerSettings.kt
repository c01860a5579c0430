/*
 * Persistent Upsource trigger settings entity, registered under the type name
 * "UpsourceTriggerSettings", with everything else inherited from the common trigger settings.
 */
package jetbrains.youtrack.integration.upsource.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.integration.persistence.XdTriggerSettings
import jetbrains.youtrack.integration.persistence.XdTriggerSettingsType

@Suppress("unused")
class XdUpsourceTriggerSettings(entity: Entity) : XdTriggerSettings(entity) {

  companion object : XdTriggerSettingsType<XdUpsourceTriggerSettings>("UpsourceTriggerSettings") {}

}
