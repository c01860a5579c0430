/*
 * Binds the generic trigger settings view to the Upsource trigger settings entity, which
 * entityDelegate supplies as xdEntity.
 */
package jetbrains.youtrack.integration.upsource.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.gap.TriggerSettings
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceTriggerSettings

open class UpsourceTriggerSettings : TriggerSettings() {
  override val xdEntity: XdUpsourceTriggerSettings by entityDelegate()
}
