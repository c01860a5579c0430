/*
 * Links each sort order to its stored entity from XdIssueReportSortOrder: the enumConst getters
 * read that entity on each access, and fromEntity maps an entity back by comparing it with each
 * constant's entity.
 */
package jetbrains.youtrack.reports.impl.gap

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder

enum class IssueReportSortOrder {
    COUNT_INDEX_ASC {
        override val enumConst: Entity
            get() = XdIssueReportSortOrder.COUNT_INDEX_ASC.entity
    },
    COUNT_INDEX_DESC {
        override val enumConst: Entity
            get() = XdIssueReportSortOrder.COUNT_INDEX_DESC.entity
    },
    DISPLAY_NAME_ASC {
        override val enumConst: Entity
            get() = XdIssueReportSortOrder.DISPLAY_NAME_ASC.entity
    },
    DISPLAY_NAME_DESC {
        override val enumConst: Entity
            get() = XdIssueReportSortOrder.DISPLAY_NAME_DESC.entity
    };

    abstract val enumConst : Entity

    companion object {
        fun fromEntity(const: Entity): IssueReportSortOrder {
            // first throws NoSuchElementException when no constant's entity equals the argument.
            return IssueReportSortOrder.values().first { it.enumConst == const }
        }
    }
}
