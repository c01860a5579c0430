/*
 * Exposes SortedArticles' focusedArticle as a mutable property object through delegation.
 */
package jetbrains.youtrack.article.gaprest

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetSortedArticlesClosure : KMutableProperty1<SortedArticles, Article> by SortedArticles::focusedArticle
