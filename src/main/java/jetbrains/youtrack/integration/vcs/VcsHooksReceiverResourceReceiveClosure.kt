/*
 * Lazily supplies the captured feature name, unchanged, on each call.
 */
package jetbrains.youtrack.integration.vcs

internal class VcsHooksReceiverResourceReceiveClosure(private val featureName: String) : () -> Any? {
    override fun invoke(): Any? {
        return featureName
    }
}
