/*
 * Setter callback for the update time, which assigns the given nullable Calendar to the target
 * EndUserAgreementJSON's updateTime.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import java.util.Calendar

import jetbrains.jetpass.rest.dto.EndUserAgreementJSON

internal object SettingSerializersEndUserAgreementSerializerClosure1x5 : Function2<EndUserAgreementJSON, Calendar?, Unit> {
    override operator fun invoke(target: EndUserAgreementJSON, value: Calendar?) {
        target.updateTime = value
    }
}
