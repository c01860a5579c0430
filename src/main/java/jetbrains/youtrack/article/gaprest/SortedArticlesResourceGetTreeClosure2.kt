/*
 * Exposes SortedArticles' singleArticle as a mutable property object through delegation.
 */
package jetbrains.youtrack.article.gaprest

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetTreeClosure2 : KMutableProperty1<SortedArticles, Article> by SortedArticles::singleArticle
