package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem

/**
 * Property reference to the added attribute being documented.
 */
internal val VcsChangeActivityRestDocClosure1x1x4 = VcsChangeActivityItem::added
