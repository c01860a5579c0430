/*
 * Migration that deletes each contact that has no details and is not the email or jabber contact
 * of any profile. It logs every deleted contact and then the total.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

import mu.KLogging

class CleanAllLostContacts(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    companion object : KLogging()

    override fun apply() {
        val contactsNotFromDetails = XdContact.query(XdContact::details eq null)
        val emailFromProfiles = XdProfile.all().mapDistinct(XdProfile::email)
        val jabberFromProfiles = XdProfile.all().mapDistinct(XdProfile::jabber)

        /**
         * This starts from contacts with null details and excludes every contact that some profile
         * uses as its email or jabber. For example, a contact without details that is some
         * profile's email is kept, while one that no profile references is deleted.
         */
        val orphans = contactsNotFromDetails.exclude(emailFromProfiles).exclude(jabberFromProfiles)
        var count = 0
        for (orphan in orphans) {
            ++count
            logger.info("Detected orphan contact: ${orphan.presentation}")
            orphan.delete()
        }

        logger.info("We have detected and deleted $count orphan(s)")
    }
}
