/*
 * Defines the article_digest group with a localized title key and fixed ordinal 2; digest case
 * finds it by default bean name.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationGroup

import org.springframework.stereotype.Component

@Component
class DigestArticleGroup() : AbstractNotificationGroup("article_digest", "DigestArticleGroup.Article_change_group_title") {

    override
    val ordinal : Int
        get() = 2
}
