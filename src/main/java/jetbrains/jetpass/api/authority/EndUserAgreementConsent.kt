/*
 * Consent to the end-user agreement: version, acceptance, time, revocation time and address, each
 * nullable.
 */
package jetbrains.jetpass.api.authority

import java.util.Calendar

interface EndUserAgreementConsent {
    val isAccepted: Boolean?
    val majorVersion: Int?
    val minorVersion: Int?
    val time: Calendar?
    val revocationTime: Calendar?
    val address: String?
}
