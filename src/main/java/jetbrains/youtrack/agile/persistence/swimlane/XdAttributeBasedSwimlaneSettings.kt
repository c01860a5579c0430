/*
 * Stores swimlane settings keyed either by a custom field prototype or by a predefined field named
 * through its presentation string, and rejects invalid combinations before each flush. The field
 * resolved by filterFieldNullable selects the SwimlaneSettingsLogic that drives the board. The
 * child XdAttributeValue entities hold the swimlane names. Assigning stringValues syncs those
 * children with a set of names, deleting stale ones and creating missing ones. new() sets enabled
 * and a fresh sort order before the caller's init block runs, so init can override both.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.customfields.simple.common.dateFieldType
import jetbrains.charisma.customfields.simple.common.dateTimeFieldType
import jetbrains.charisma.customfields.simple.date.ParserDateField
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.order.XdSortOrder
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

class XdAttributeBasedSwimlaneSettings(entity: Entity) : XdSwimlaneSettings(entity) {

    companion object : XdNaturalEntityType<XdAttributeBasedSwimlaneSettings>("AttributeBasedSwimlaneSettings", LegacyStoreContainer) {
        // New settings start enabled and get their own sort order
        override fun new(init: XdAttributeBasedSwimlaneSettings.() -> Unit): XdAttributeBasedSwimlaneSettings {
            return super.new {
                enabled = true
                swimlanesSortOrder = XdSortOrder.new()
                init()
            }
        }
    }

    /**
     * Deleting the referenced prototype also deletes these settings.
     */
    var field by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CASCADE)
    var predefinedFieldPresentation by xdStringProp()
    val values by xdChildren0_N(XdAttributeValue::parent)
    /**
     * Deleting these settings also deletes their sort order.
     */
    internal var swimlanesSortOrder by xdLink1(XdSortOrder, onDelete = OnDeletePolicy.CASCADE)

    override fun beforeFlush() {
        super.beforeFlush()
        // Checks run only while enabled, so disabled settings may hold any field combination.
        if (enabled) {
            predefinedFieldPresentation?.let {
                // A predefined presentation and a custom field together are rejected.
                if (field != null) {
                    throw ConstraintsValidationException(UserConstraintValidationException("Can't have both predefined and custom fields", entity))
                }
                val filterField = filterField
                // Only the project field, the tag field or a field in instantFields passes as a
                // predefined choice.
                if (filterField != predefinedFieldProject && !predefinedFieldService.instantFields.contains(filterField) && filterField != predefinedFieldTag) {
                    throw ConstraintsValidationException(UserConstraintValidationException(Localization.wrongFieldType(), entity))
                }
            } ?: run {
                // Without a presentation a custom field is required, and a missing field or a null
                // type both fail here.
                val type = field?.type ?: throw ConstraintsValidationException(UserConstraintValidationException("No field selected", entity))
                // Allowed custom types are bundle, user, date and date-time.
                if (type !is BundleCustomFieldType && type !is UserFieldType && type != dateFieldType && type != dateTimeFieldType) {
                    throw ConstraintsValidationException(UserConstraintValidationException(Localization.wrongFieldType(), entity))
                }
            }

        }
    }


    override val filterFieldNullable: IField?
        get() {
            // The custom field wins when both are set, and the result is null when neither
            // resolves.
            val prototype = this.field
            return if (prototype != null) {
                categorizedFieldService.findCategorizedField(prototype)
            } else {
                predefinedFieldPresentation?.let { predefinedFieldService.findPredefinedField(it) }
            }
        }

    override fun getSortedSwimlaneIds(sprint: XdSprint): Iterable<Long> {
        // Order follows the value entities' local ids ascending, so ids 7 and 3 yield 3, 7.
        return values.asSequence().map { it.entityId.localId }.sorted().asIterable()
    }

    override val settingsLogic: SwimlaneSettingsLogic
        get() {
            // Settings with no resolvable field get no swimlanes.
            val current = filterFieldNullable ?: return NoSwimlanesLogic()
            // Checks run in order: project and tag come first, then instant date fields, then
            // parser date fields, and any remaining field splits on isMultivalue.
            return when {
                current == predefinedFieldProject -> ProjectBasedSettingsLogic(this)
                current == predefinedFieldTag -> TagBasedSettingsLogic(this)
                predefinedFieldService.instantFields.contains(current) -> DatePredefinedFieldSettingsLogic(this)
                current is ParserDateField -> DateCustomFieldSettingsLogic(this)
                current.isMultivalue -> MultiBundleFieldSettingsLogic(this)
                else -> SingleBundleFieldSettingsLogic(this)
            }
        }

    override val filterSwimlanesQuery: String
        get() = ""

    override var stringValues: Iterable<String>
        get() = values.asIterable().map { it.name }.distinct()
        set(value) {
            // Duplicate names in the input collapse into one.
            val newValues = value.toSet()
            val iterator = values.asIterable().iterator()
            // First pass deletes each child whose name is missing from the new set and keeps
            // matching ones untouched.
            while (iterator.hasNext()) {
                val v = iterator.next()
                if (newValues.contains(v.name)) {
                    continue
                }
                v.delete()
            }

            // Children are re-read after the deletions, and one child is created per missing name,
            // so existing {A, B} set to [B, C] deletes A, keeps B and creates C.
            val existingNames = values.asIterable().map { it.name }
            newValues.subtract(existingNames).forEach {
                XdAttributeValue.new {
                    this.name = it
                    this.parent = this@XdAttributeBasedSwimlaneSettings
                }
            }
        }
}
