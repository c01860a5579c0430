/*
 * Turns a change to a contact into up to two UPDATE events that carry the same collected field
 * changes. One goes on the contact's user, nested through the profile field that holds the
 * contact. The other goes on the contact's user details entity, under the details field that holds
 * it. Each field is found by comparing the contact against candidate fields in turn, and an event
 * whose field is not found is dropped.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

class JPContactEventHandler : EventHandler() {
    override fun isApplicable(change: TransientEntityChange): Boolean {
        val entity = change.snapshotEntity
        return entity.wrapper is XdContact
    }

    override fun collectEventData(change: TransientEntityChange, collector: ChangesCollector): Sequence<EventData> {
        val contact = getTarget(change) as XdContact
        val contactChanges = collector.getFieldChanges(change, ignoredFields)
        return if (contactChanges.any()) {
            val profile = contact.user.profile
            // Produces null when the contact is none of the profile's email, unverified email or
            // jabber, so no user event is made.
            val userProfileEvent = getProfileFieldName(profile, contact)?.let { profileFieldName ->
                val profileChanges = AggregationChangeData.scalar(
                    profileFieldName,
                    contact,
                    contactChanges
                )
                val userChange = AggregationChangeData.scalar(
                    XdUser::profile.getDBName(XdUser),
                    profile,
                    listOf(profileChanges)
                )
                EventData(XdEventType.UPDATE, contact.user, listOf(userChange))
            }

            val details = contact.details
            // A contact without details, or one not held by the details' email or jabber, gives no
            // details event.
            val userDetailsEvent = details?.let { getUserDetailsFieldName(details, contact) }?.let { profileFieldName ->
                val detailsChanges = AggregationChangeData.scalar(
                    profileFieldName,
                    contact,
                    contactChanges
                )
                EventData(XdEventType.UPDATE, details, listOf(detailsChanges))
            }

            // filterNotNull leaves zero, one or two events.
            sequenceOf(userProfileEvent, userDetailsEvent).filterNotNull()
        } else {
            sequenceOf()
        }
    }

    private fun getProfileFieldName(profile: XdProfile, contact: XdContact) =
        when (contact) {
            profile.email -> XdProfile::email.getDBName(XdProfile)
            profile.unverifiedEmail -> XdProfile::unverifiedEmail.getDBName(XdProfile)
            profile.jabber -> XdProfile::jabber.getDBName(XdProfile)
            else -> null
        }

    private fun getUserDetailsFieldName(details: XdBaseUserDetails, contact: XdContact) =
        when (contact) {
            details.email -> XdBaseUserDetails::email.getDBName(XdBaseUserDetails)
            details.jabber -> "jabber"
            else -> null
        }
}
