/*
 * Delegate whose value is a two-argument formatter that passes both arguments, in order, with the
 * stored id to localizedMsg.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty2(id: String) : LocalizationPropertyDelegate<(p0: Any, p1: Any) -> String>(id) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): (p0: Any, p1: Any) -> String {
        // A fresh lambda is built on every property read, and the localizer is resolved only when
        // it runs.
        return { p0, p1 ->
            getLocalizer().localizedMsg(id, p0, p1)
        };
    }
}
