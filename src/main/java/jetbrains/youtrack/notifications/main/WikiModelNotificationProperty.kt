package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.notifications.model.WikiDirectiveModel
import org.springframework.stereotype.Component

/**
 * Supplies the wiki directive under its directive name, so templates call it as a directive.
 */
@Component("wikiModelNotificationProperty")
class WikiModelNotificationProperty : NotificationDataProperty<WikiDirectiveModel> {
    override val name: String = WikiDirectiveModel.WIKI_DIRECTIVE_NAME
    override val type: String
        get() = "WikiDirective"
}
