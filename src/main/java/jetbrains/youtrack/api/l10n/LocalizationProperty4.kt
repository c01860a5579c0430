/*
 * Delegate whose value is a four-argument formatter; reading the property yields a lambda that
 * passes p0 through p3, in order, with the stored id to localizedMsg.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty4(id: String) : LocalizationPropertyDelegate<(p0: Any, p1: Any, p2: Any, p3: Any) -> String>(id) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): (p0: Any, p1: Any, p2: Any, p3: Any) -> String {
        // The localizer is fetched on each invocation, not at read time.
        return { p0, p1, p2, p3 ->
            getLocalizer().localizedMsg(id, p0, p1, p2, p3)
        };
    }
}
