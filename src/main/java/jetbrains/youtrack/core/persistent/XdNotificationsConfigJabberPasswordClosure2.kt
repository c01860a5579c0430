package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// Jabber password is required only when Jabber is enabled with a custom (non-default) server
internal object XdNotificationsConfigJabberPasswordClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, String?>) -> Unit {
    /**
     * Same predicate as login: both flags must hold, otherwise an empty password passes the
     * constraint.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, String?>) {
        builder.requireIf { enableJabber && !defaultJabber }
    }
}
