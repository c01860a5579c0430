/*
 * Setter callback that forwards a nullable Boolean to the target EndUserAgreementJSON through
 * setRequiredForREST, null included.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.EndUserAgreementJSON

internal object SettingSerializersEndUserAgreementSerializerClosure1x6 : Function2<EndUserAgreementJSON, Boolean?, Unit> {
    override operator fun invoke(target: EndUserAgreementJSON, value: Boolean?) {
        target.setRequiredForREST(value)
    }
}
