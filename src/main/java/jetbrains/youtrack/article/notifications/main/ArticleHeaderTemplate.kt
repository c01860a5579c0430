/*
 * Registers article_header.ftl as a Spring bean whose name must match the injecting field in the
 * digest case.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor

import org.springframework.stereotype.Component

@Component("auxiliaryTemplateArticleHeader")
class ArticleHeaderTemplate() : AbstractNotificationTemplateDescriptor("article_header.ftl") {
}
