package jetbrains.jetpass.userManagement.persistence.dnq.login

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdChildren0_N

/**
 * The results of one authentication: the users found, every attempt made, the login context and the
 * hashed credentials that were checked. It owns them all, so they go when it is deleted.
 */
class XdAuthResults(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAuthResults>("JPAuthResults")

    val foundUsers: XdMutableQuery<XdAuthFoundUser> by xdChildren0_N(XdAuthFoundUser::authResults)
    val allAttempts: XdMutableQuery<XdAuthAttempt> by xdChildren0_N(XdAuthAttempt::result)
    var loginContext: XdLoginContext? by xdChild0_1(XdLoginContext::authResults)
    var coreCredentials: XdHashedCoreCredentials? by xdChild0_1(XdHashedCoreCredentials::authResults)
}
