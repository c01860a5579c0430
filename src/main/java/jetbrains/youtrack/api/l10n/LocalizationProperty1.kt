/*
 * Property delegate whose value is a one-argument formatter that looks up the message for the
 * constructor's id.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty1(id: String) : LocalizationPropertyDelegate<(p: Any) -> String>(id) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): (p: Any) -> String {
        // getLocalizer() runs inside the lambda, so each call looks it up afresh.
        return { p ->
            getLocalizer().localizedMsg(id, p)
        };
    }
}
