package jetbrains.youtrack.core.persistent

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// SMTP sender is required only when SMTP is enabled with a custom (non-default) server
internal object XdNotificationsConfigSmtpFromClosure2: (PropertyConstraintBuilder<XdNotificationsConfig, String?>) -> Unit {
    /**
     * The requirement depends on both SMTP flags, so disabled or default SMTP leaves the sender
     * optional.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdNotificationsConfig, String?>) {
        builder.requireIf { enableSmtp && !defaultSmtp }
    }
}
