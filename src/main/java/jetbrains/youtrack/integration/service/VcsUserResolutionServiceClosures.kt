package jetbrains.youtrack.integration.service

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

/**
 * The processor's own lookup of a VCS user name: the users whose login or e-mail is that name.
 */
internal class VcsUserResolutionServiceResolveUserCandidateClosure(private val vcsName: String) : () -> List<XdUser> {
    override fun invoke(): List<XdUser> =
            XdUser.query((XdUser::login eq vcsName) or (XdUser::email eq vcsName)).toList()
}

/**
 * The log message when the user-management service fails to look up a VCS user name.
 */
internal class VcsUserResolutionServiceResolveUserClosure1x1(private val vcsName: String) : () -> Any? {
    override fun invoke(): Any? = "Failed to find users by VCS user name $vcsName"
}
