/*
 * Runs two backfill passes in order: every user without a profile gets a new profile, and then
 * contacts lacking a user take the user of their details.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class JPContactAndUserProfileUpgradeMigration : MigrationImpl() {

    override fun apply() {
        doUnit("Created %d user profiles in %dms",
            { XdUser.query(XdUser::profile eq null) },
            { it.profile = XdProfile.new(it) })

        doUnit("Updated %d user contact(s) in %dms",
            { XdContact.query(XdContact::user eq null) },
            { contact -> contact.details?.also { details -> contact.user = details.user } })
    }
}
