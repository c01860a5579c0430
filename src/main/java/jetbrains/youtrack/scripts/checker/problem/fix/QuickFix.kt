package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * A change that makes a workflow problem go away, offered to the user who sees the problem.
 */
interface QuickFix {
    fun getDescription(): String

    fun apply()

    /**
     * Whether the user may apply this fix.
     */
    fun isAccessible(user: XdUser): Boolean
}
