package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem

/**
 * Property reference to the author attribute being documented.
 */
internal val VcsChangeActivityRestDocClosure1x1x6 = VcsChangeActivityItem::author
