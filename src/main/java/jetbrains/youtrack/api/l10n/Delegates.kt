/*
 * Factories build localization property delegates keyed by a message id, one per function shape
 * and lookup mode, such as the current, server or given locale. The getId functions read that id
 * back from a delegated property. Each one makes the property accessible, takes its delegate and
 * casts it to LocalizationPropertyDelegate, so a property without such a delegate throws.
 */
package jetbrains.youtrack.api.l10n

import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

fun localize0(id: String) = LocalizationProperty0(id)
fun localizeInServer0(id: String) = LocalizationProperty0Server(id)
fun localizeInLocaleO(id: String) = LocalizationProperty0Locale(id)
fun localize1(id: String) = LocalizationProperty1(id)
fun localizeInServer1(id: String) = LocalizationProperty1Server(id)
fun localize2(id: String) = LocalizationProperty2(id)
fun localizeInServer2(id: String) = LocalizationProperty2Server(id)
fun localize3(id: String) = LocalizationProperty3(id)
fun localize4(id: String) = LocalizationProperty4(id)

fun LocalizationMessagesContainer.getId0(property: KProperty0<() -> String>): String {
    // Reading the delegate of a private property fails unless accessibility is turned on first.
    // The flag stays set afterwards.
    property.isAccessible = true
    return (property.getDelegate() as LocalizationPropertyDelegate<*>).id
}

fun LocalizationMessagesContainer.getId1(property: KProperty0<(Any) -> String>): String {
    property.isAccessible = true
    return (property.getDelegate() as LocalizationPropertyDelegate<*>).id
}

fun LocalizationMessagesContainer.getId2(property: KProperty0<(Any, Any) -> String>): String {
    property.isAccessible = true
    return (property.getDelegate() as LocalizationPropertyDelegate<*>).id
}

fun LocalizationMessagesContainer.getId3(property: KProperty0<(Any, Any, Any) -> String>): String {
    property.isAccessible = true
    return (property.getDelegate() as LocalizationPropertyDelegate<*>).id
}
