/*
 * Builds a message naming the login being searched for, when invoked.
 */
package jetbrains.youtrack.zendesk.persistent

class XdAgreementResolveUserClosure(private val ytLogin: String) : () -> Any? {
    override fun invoke(): Any? = "try to find user by login '$ytLogin' "
}
