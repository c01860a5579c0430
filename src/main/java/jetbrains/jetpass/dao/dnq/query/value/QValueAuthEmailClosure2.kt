/*
 * Supplies a fresh query on each invocation, of the email contacts whose details value is not
 * null.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

internal object QValueAuthEmailClosure2 : Function0<XdQuery<XdEmailContact>> by {
    XdEmailContact.query(XdEmailContact::details ne null)
}
