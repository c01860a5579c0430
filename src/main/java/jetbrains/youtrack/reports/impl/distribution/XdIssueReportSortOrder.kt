/*
 * Enum entity of four report sort orders: by count or display name, ascending or descending.
 */
package jetbrains.youtrack.reports.impl.distribution

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdIssueReportSortOrder(entity: Entity) : XdEnumEntity(entity) {
  /**
   * Stored as entity type IssueReportSortOrder in the legacy store container.
   */
  companion object : XdEnumEntityType<XdIssueReportSortOrder>("IssueReportSortOrder", LegacyStoreContainer) {
    val COUNT_INDEX_ASC by enumField { }
    val COUNT_INDEX_DESC by enumField { }
    val DISPLAY_NAME_ASC by enumField { }
    val DISPLAY_NAME_DESC by enumField { }
  }
}
