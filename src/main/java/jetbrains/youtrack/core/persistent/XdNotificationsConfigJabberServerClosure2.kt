package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// Jabber server is required only when Jabber is enabled with a custom (non-default) server
internal object XdNotificationsConfigJabberServerClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, String?>) -> Unit {
    /**
     * The server is the one custom field that makes the others meaningful; the condition must
     * match theirs.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, String?>) {
        builder.requireIf { enableJabber && !defaultJabber }
    }
}
