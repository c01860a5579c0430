/*
 * Configures swimlanes built from issues, tied to one custom field prototype, with the chosen
 * values kept in a single slash-joined string. Before each flush, enabled settings whose field is
 * not a bundle type are rejected. The stringValues property converts between that string and a
 * list through the file-level helpers. The filterSwimlanesQuery property builds a query that
 * excludes those values, and getSortedSwimlaneIds takes swimlane ids from the sprint's reported
 * issues.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.main.isNotEmpty
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.getReportedIssues
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.getValuePresentation
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

class XdIssueBasedSwimlaneSettings(entity: Entity) : XdSwimlaneSettings(entity) {
    companion object : XdNaturalEntityType<XdIssueBasedSwimlaneSettings>("IssueBasedSwimlaneSettings", LegacyStoreContainer) {
        // New settings are enabled before the caller's initializer runs
        override fun new(init: XdIssueBasedSwimlaneSettings.() -> Unit): XdIssueBasedSwimlaneSettings =
                super.new {
                    // Runs before init, so a caller can still set enabled to false.
                    enabled = true
                    init()
                }
    }

    /**
     * Deleting the field prototype deletes these settings too (CASCADE).
     */
    var field: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Raw storage behind stringValues; null when no values are set.
     */
    var values: String? by xdStringProp()
    var defaultCardType: String? by xdStringProp()

    override fun beforeFlush() {
        super.beforeFlush()
        // Checked only when enabled, so disabled settings may keep a non-bundle field.
        if (enabled && field.type !is BundleCustomFieldType<*, *>) {
            throw ConstraintsValidationException(UserConstraintValidationException(Localization.fieldShouldHaveEnumType(), entity))
        }
    }

    /**
     * Builds a new logic object on every access.
     */
    override val settingsLogic: SwimlaneSettingsLogic get() = IssueBasedSwimlanesLogic(this)

    override val filterFieldNullable: IField?
        get() = categorizedFieldService.findCategorizedField(this.field)

    override var stringValues: Iterable<String>
        get() = toValuesSequence(values)
        set(value) {
            values = toValueString(value)
        }

    override val filterSwimlanesQuery: String
        get() {
            // Yields an empty query when the settings are disabled or no values are stored.
            return if (!enabled || !isNotEmpty(stringValues)) {
                ""
            } else {
                // For field presentation State and value presentations A and B, the result is
                // State:-{A},-{B}.
                stringValues.joinToString(separator = ",", prefix = this.field.presentation + ":") { "-{${getValuePresentation(parent, filterField, it)}}" }
            }
        }


    /**
     * Local ids of the sprint's reported issues, in the order the query returns them.
     */
    override fun getSortedSwimlaneIds(sprint: XdSprint) = sprint.getReportedIssues().asIterable().map { it.entityId.localId }
}
