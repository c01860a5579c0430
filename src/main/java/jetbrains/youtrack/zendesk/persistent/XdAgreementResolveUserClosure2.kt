/*
 * Builds a message with the identified user's entity id, read from the shared reference at
 * invocation.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import java.util.concurrent.atomic.AtomicReference

class XdAgreementResolveUserClosure2(private val user: AtomicReference<XdUser?>) : () -> Any? {
    /**
     * Throws if the reference still holds null.
     */
    override fun invoke(): Any? = "user identified '${user.get()!!.entity.toIdString()}' "
}
