package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// Jabber port is required only when Jabber is enabled with a custom (non-default) server
internal object XdNotificationsConfigJabberPortClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, Int?>) -> Unit {
    /**
     * An Int? port counts as missing only when null; zero is a value and passes.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, Int?>) {
        builder.requireIf { enableJabber && !defaultJabber }
    }
}
