package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.reflect.KMutableProperty1

/**
 * Mutable link from a details entry to its owning user.
 */
internal object UserFieldExecutorBundleClosure26x2 : KMutableProperty1<XdBaseUserDetails, XdUser> by XdBaseUserDetails::user
