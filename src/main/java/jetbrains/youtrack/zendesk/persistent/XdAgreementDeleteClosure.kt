/*
 * Returns a fixed message about declining an agreement when invoked.
 */
package jetbrains.youtrack.zendesk.persistent

object XdAgreementDeleteClosure : () -> Any? {
    override fun invoke(): Any? = "Exception on declining agreement"
}
