/*
 * Finds the users tied to a given auth module by way of their details entries.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

/**
 * The argument is the auth module that the details entries' authSetting must equal.
 */
internal object UserFieldExecutorBundleClosure24 : (XdAuthModule) -> XdQuery<XdBaseUser> by {
  /**
   * Filters details to the module first, then maps to owners; mapDistinct makes a user with two
   * matching entries appear once.
   */
  XdBaseUserDetails.all()
    .query(XdBaseUserDetails::authSetting eq it)
    .mapDistinct(XdBaseUserDetails::user)
}
