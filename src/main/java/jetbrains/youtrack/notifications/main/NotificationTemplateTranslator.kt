/*
 * On a locale switch, posts a progress message to the localization service and points the default
 * notification template configuration at the target locale; the source locale is ignored.
 */
package jetbrains.youtrack.notifications.main

import java.util.Locale

import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.notifications.controller.defaultNotificationTemplateConfiguration
import org.springframework.stereotype.Service

/**
 * Translate notification templates.
 */
@Service
class NotificationTemplateTranslator : ITranslator {
    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        localizationService.translationStatus = "Processing notification templates."
        defaultNotificationTemplateConfiguration.locale = toLocale
    }

    override val ordinal get() = 50
}
