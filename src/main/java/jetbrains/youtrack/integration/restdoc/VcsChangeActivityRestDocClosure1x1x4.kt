package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem

internal object VcsChangeActivityRestDocClosure1x1x4 {
    /**
     * Same cast rule as the removed getter: a non-item receiver throws.
     */
    operator fun get(receiver: Any?)
            = (receiver as VcsChangeActivityItem).added
}
