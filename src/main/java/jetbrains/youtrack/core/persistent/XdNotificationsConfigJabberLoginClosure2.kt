package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// Jabber login is required only when Jabber is enabled with a custom (non-default) server
internal object XdNotificationsConfigJabberLoginClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, String?>) -> Unit {
    /**
     * The predicate is re-evaluated against the entity, so turning Jabber off or switching to the
     * default server lifts the requirement.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, String?>) {
        builder.requireIf { enableJabber && !defaultJabber }
    }
}
