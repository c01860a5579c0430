package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem

internal object VcsChangeActivityRestDocClosure1x1x2 {
    /**
     * Unchecked cast: a null receiver or any other type throws instead of returning null.
     */
    operator fun get(receiver: Any?)
            = (receiver as VcsChangeActivityItem).removed
}
