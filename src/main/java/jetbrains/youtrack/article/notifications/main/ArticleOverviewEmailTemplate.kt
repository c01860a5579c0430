/*
 * Registers article_overview_email.ftl as a Spring bean; the digest case lists it first for email
 * bodies, matched by field name.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor

import org.springframework.stereotype.Component

@Component("auxiliaryTemplateArticleOverviewEmail")
class ArticleOverviewEmailTemplate() : AbstractNotificationTemplateDescriptor("article_overview_email.ftl") {
}
