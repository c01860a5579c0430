package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val VcsChangeActivityRestDocClosure1x1x2 = VcsChangeActivityItem::removed
