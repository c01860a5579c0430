/*
 * Supplies text that puts a fixed label and a newline before the captured payload.
 */
package jetbrains.youtrack.integration.vcs

internal class VcsHooksReceiverResourceReceiveClosure2(private val payload: String) : () -> Any? {
    override fun invoke(): Any? {
        return "Payload is as follows: \n $payload"
    }
}
