/*
 * Top-level accessors for the two attachment security service beans, looked up by bean name and
 * cast once, when this file's class is initialized.
 */
@file:JvmName("ArticleAttachmentSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleAttachmentSecurityService =
    ServiceLocator.getBean("articleAttachmentSecurityService") as ArticleAttachmentSecurityService

val articleDraftAttachmentSecurityService =
    ServiceLocator.getBean("articleDraftAttachmentSecurityService") as ArticleDraftAttachmentSecurityService
