/*
 * Gives users with no linked VCS user names a name from their login, plus one from their profile
 * email if present.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.exodus.query.LinkEqual
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

class DefineVCSUserNames : MigrationImpl() {

    override fun apply() {
        doUnit("Defined VCS user names for %d users",
                { XdUser.query(LinkEqual(XdUser::vcsUserNames.getDBName(XdUser), null)) },
                { user ->
                    XdVCSUserName.findOrCreate(user, user.login)
                    // The email is optional, so users without one get only the login-based name.
                    user.profile.email?.let {
                        XdVCSUserName.findOrCreate(user, it.email)
                    }
                })
    }

}
