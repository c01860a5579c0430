/*
 * Exposes the article analysis job processor through a top-level property that fetches the bean by
 * name from the service locator on each read.
 */
@file:JvmName("ArticleAnalysisDurabilityJobProcessorKt")

package jetbrains.youtrack.article.notifications.durability

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor

val articleAnalysisDurabilityJobProcessor: DurabilityJobProcessor
    get() = ServiceLocator.getBean("articleAnalysisDurabilityJobProcessor") as DurabilityJobProcessor
