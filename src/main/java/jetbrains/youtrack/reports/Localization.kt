/*
 * Holds the localized messages for report errors about aggregation fields and permissions; each
 * property is resolved by its message key through localize0.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0

object Localization: LocalizationMessagesContainer {
    val invalidAggregationField by localize0("Invalid_aggregation_field")
    val aggregationFieldNotSet by localize0("Aggregation_field_is_not_set")
    val notEnoughPermissionsToCreateReportInSelectedProjects by localize0("youtrack.reports.you_dont_have_permissions_to_create_report_in_projects")
    val reportOwnerCannotShareReport by localize0("youtrack.reports.report_owner_dont_have_permissions_to_share_this_report")
}
