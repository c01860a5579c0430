package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// SMTP port is required only when SMTP is enabled with a custom (non-default) server
internal object XdNotificationsConfigSmtpPortClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, Int?>) -> Unit {
    /**
     * Only null fails this check; a zero port is not rejected by the constraint itself.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, Int?>) {
        builder.requireIf { enableSmtp && !defaultSmtp }
    }
}
