package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.integration.gap.VcsUnresolvedUser

internal object VcsChangeActivityRestDocClosure1x2x2 {
    /**
     * The cast targets VcsUnresolvedUser, not the activity item, so item receivers throw here.
     */
    operator fun get(receiver: Any?)
            = (receiver as VcsUnresolvedUser).name
}
