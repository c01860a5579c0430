/*
 * Colors agile cards by the values of one custom field, and rejects any field whose type is not
 * bundle-based when the entity is flushed.
 */
package jetbrains.youtrack.agile.persistence.color

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.constrainsValidationException
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

/**
 * Corresponds to the type of color coding in agile and contains the specific field to coding based on it
 */
class XdFieldBasedColorCoding(entity: Entity) : XdCardColorCoding(entity) {
    companion object : XdNaturalEntityType<XdFieldBasedColorCoding>("FieldBasedColorCoding", LegacyStoreContainer)

    /**
     * Required link; deleting the referenced prototype also deletes this coding.
     */
    var prototype: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CASCADE)

    override fun beforeFlush() {
        /**
         * Checked on every flush, so a non-bundle field makes the flush fail with a localized
         * validation error instead of being stored.
         */
        if (prototype.type !is BundleCustomFieldType) {
            throw constrainsValidationException(this, Localization.badColorCodingFieldType())
        }
    }
}
