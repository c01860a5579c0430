/*
 * Supplies a fresh query on each invocation, of the distinct email contacts reached from all
 * profiles.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object QValueProfileEmailClosure2 : Function0<XdQuery<XdEmailContact>> by {
    /**
     * mapDistinct follows each profile's email reference and drops repeats, so a contact shared by
     * two profiles appears once.
     */
    XdProfile.all().mapDistinct(XdProfile::email)
}
