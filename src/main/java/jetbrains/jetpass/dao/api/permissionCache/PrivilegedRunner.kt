package jetbrains.jetpass.dao.api.permissionCache

/**
 * Privileged runner for permission evaluations.
 */
interface PrivilegedRunner {

    /**
     * Evaluates [privilegedCode] in a privileged mode.
     *
     * @param privilegedCode to be evaluated
     * @return calculated result
     */
    fun <T> eval(privilegedCode: () -> T): T
}
