package jetbrains.charisma.persistent.issue

import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * One draft of the user; a POST updates the draft in place.
 */
open class IssueDraftElementResource(element: DatabaseEntity, parent: IssuesDraftResource) :
    RootSequenceElementResource<DatabaseEntity>(element, parent)
