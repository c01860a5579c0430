package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.VcsUnresolvedUser

/**
 * Property reference to the name attribute being documented.
 */
internal val VcsChangeActivityRestDocClosure1x2x2 = VcsUnresolvedUser::name
