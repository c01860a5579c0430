package jetbrains.youtrack.localization.service

import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.api.l10n.localizationService
import org.springframework.stereotype.Service

/**
 * Sets the server locale to the one the application keeps when it starts.
 */
@Service("localizationServiceInit")
class LocalizationServiceInit : AppLifecycleListener {
    override fun start() = localizationService.init()
}
