/*
 * Exposes the stored end user agreement through the API, reading each field from the wrapped
 * entity at call time, so a long-held wrapper still sees later changes.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import java.util.Calendar
import jetbrains.jetpass.api.settings.EndUserAgreement
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreement

/**
 * Wraps the persistent end user agreement; every getter opens its own legacy transaction.
 */
class JetPassEndUserAgreement(val xd: XdEndUserAgreement) : EndUserAgreement {
    override fun isEnabled(): Boolean = legacyTransactional { xd.enabled }

    override fun getText(): String? = legacyTransactional { xd.text }

    override fun getMajorVersion(): Int = legacyTransactional { xd.majorVersion }

    override fun getMinorVersion(): Int = legacyTransactional { xd.minorVersion }

    /**
     * A missing update time stays null; a present one is converted to a Calendar.
     */
    override fun getUpdateTime(): Calendar? = legacyTransactional { xd.updateTime?.toCalendar() }

    override fun isRequiredForREST(): Boolean = legacyTransactional { xd.requiredForREST }
}
