package jetbrains.charisma.persistent.sortOrder

import jetbrains.youtrack.core.persistent.issue.XdIssueFolder

import org.springframework.stereotype.Service

/**
 * Gives each root of the issue hierarchy (a project, a tag, a saved search) the provider of its
 * ordered issues.
 */
@Service("hierarchyRootsOrderProvider")
class HierarchyRootsOrderProvider {
    /**
     * Null for no folder.
     */
    fun getOrderedIssuesProvider(folder: XdIssueFolder?): OrderedIssuesProvider<XdIssueFolder>? =
            folder?.let { OrderedIssuesProvider(it) }
}
