/*
 * Returns the captured message unchanged each time it is invoked.
 */
package jetbrains.youtrack.integration.vcs

internal class VcsHooksReceiverResourceReceiveClosure3(private val message: String) : () -> Any? {
    override fun invoke(): Any? {
        return message
    }
}
