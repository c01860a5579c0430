/*
 * Persists a required cron expression as a natural entity in the legacy store and checks it before
 * each flush.
 */
package jetbrains.youtrack.integration.persistence

import jetbrains.charisma.maintenance.cronValidator
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp

open class XdTriggerSettings(entity: Entity) : XdEntity(entity) {
    /**
     * Registers the entity type under the name TriggerSettings.
     */
    companion object : XdNaturalEntityType<XdTriggerSettings>("TriggerSettings", LegacyStoreContainer)

    var cronExpression by xdRequiredStringProp()

    /**
     * Runs before the entity is written, so the validator checks the current expression on every
     * flush, including after edits.
     */
    override fun beforeFlush() {
        cronValidator.assertValidCronExpression(cronExpression)
    }
}
