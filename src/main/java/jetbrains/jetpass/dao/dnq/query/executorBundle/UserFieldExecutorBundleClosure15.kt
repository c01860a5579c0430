/*
 * Finds the users that own a VCS user name exactly equal to the given string.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

/**
 * mapDistinct turns the name records into their users, so a user with several matching records
 * appears once.
 */
internal object UserFieldExecutorBundleClosure15 : (String) -> XdQuery<XdBaseUser> by { it ->
    XdVCSUserName.all().query(eq(XdVCSUserName::name.getDBName(), it)).mapDistinct(XdVCSUserName::user)
}
