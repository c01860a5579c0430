/*
 * Setter callback that stores a nullable Int, null included, as the minorVersion of the target
 * EndUserAgreementJSON.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.EndUserAgreementJSON

internal object SettingSerializersEndUserAgreementSerializerClosure1x4 : Function2<EndUserAgreementJSON, Int?, Unit> {
    override operator fun invoke(target: EndUserAgreementJSON, value: Int?) {
        target.minorVersion = value
    }
}
