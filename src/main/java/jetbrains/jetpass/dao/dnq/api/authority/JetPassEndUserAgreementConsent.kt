/*
 * Exposes a stored end-user agreement consent through the EndUserAgreementConsent interface. Each
 * property reads the wrapped xd entity inside its own legacyTransactional block, and nothing is
 * cached here, so every access reads the entity again.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import java.util.Calendar
import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent

class JetPassEndUserAgreementConsent(val xd: XdEndUserAgreementConsent) : EndUserAgreementConsent {
    override val isAccepted: Boolean
        get() = legacyTransactional { xd.isAccepted }

    override val majorVersion: Int
        get() = legacyTransactional { xd.majorVersion }

    override val minorVersion: Int
        get() = legacyTransactional { xd.minorVersion }

    override val time: Calendar
        get() = legacyTransactional { xd.time.toCalendar() }

    /**
     * A null revocationTime stays null; toCalendar converts only a value that is present.
     */
    override val revocationTime: Calendar?
        get() = legacyTransactional { xd.revocationTime?.toCalendar() }

    override val address: String?
        get() = legacyTransactional { xd.address }
}
