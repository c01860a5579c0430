package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * The logins of a user go with the user: read, added and removed by those who may read or update
 * the user.
 */
class JetPassUserDetailsSecurity : JetPassChildSecurity<XdBaseUserDetails, XdBaseUser>() {
    private val userSecurity = JetPassUserSecurity()

    override fun getParentSecurity(): JetPassSecurity<XdBaseUser> = userSecurity

    override fun getParentItem(xdChild: XdBaseUserDetails?): XdBaseUser? = xdChild?.user

    override fun getAllSecured(): XdQuery<XdBaseUserDetails> =
        XdBaseUserDetails.all().asSequence().filter { canRead(it) }.map { it.entity }.asIterable().asQuery(XdBaseUserDetails)
}
