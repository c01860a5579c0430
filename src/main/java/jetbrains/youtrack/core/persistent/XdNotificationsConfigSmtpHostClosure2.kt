package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// SMTP host is required only when SMTP is enabled with a custom (non-default) server
internal object XdNotificationsConfigSmtpHostClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, String?>) -> Unit {
    /**
     * Keep this condition identical to the other SMTP fields so they stay required together.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, String?>) {
        builder.requireIf { enableSmtp && !defaultSmtp }
    }
}
