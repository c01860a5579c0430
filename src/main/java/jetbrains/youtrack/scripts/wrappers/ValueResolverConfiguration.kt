/*
 * Registers Spring beans that set up value resolver factories and field providers for three entity
 * types: issues, issue comments and issue attachments. Most bean methods build an object with its
 * no-argument constructor and set its fields inside an apply block. The attachment size factory is
 * the exception and takes its type name through the constructor. The permitted-group factories and
 * the field providers point at the XdUserGroup type. The rename factories cover the
 * permittedGroups and permittedUsers strings for each of the three types. No bean reads another
 * bean or any shared state, so each can be changed on its own.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.wrappers.impl.PermittedGroupFieldProvider
import jetbrains.youtrack.scripts.wrappers.impl.PermittedGroupPropertyValueResolverFactory
import jetbrains.youtrack.scripts.wrappers.impl.PersistentFileSizePropertyValueResolverFactory
import jetbrains.youtrack.scripts.wrappers.impl.RenameFieldPropertyValueResolverFactory
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getEntityType
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class ValueResolverConfiguration {

    @Bean("issueAttachmentPermittedGroupValueResolverFactory")
    open fun getIssueAttachmentPermittedGroupValueResolverFactory() =
            PermittedGroupPropertyValueResolverFactory().apply {
                typeName = XdIssueAttachment.entityType
                // propertyOtherEndName comes from calling getDBName with the XdUserGroup entity
                // type. Each of the three permitted-group factories makes this call on its own
                // object, and only typeName differs between them.
                propertyOtherEndName = ValueResolverConfigurationGetIssueAttachmentPermittedGroupValueResolverFactoryClosure1x1.getDBName(
                        XdUserGroup::class.getEntityType()
                )
            }

    /**
     * Same setup as the attachment bean above, but for XdIssue. This method declares its return
     * type, while the attachment bean relies on inference, which yields the same class.
     */
    @Bean("issuePermittedGroupValueResolverFactory")
    open fun getIssuePermittedGroupValueResolverFactory(): PermittedGroupPropertyValueResolverFactory =
            PermittedGroupPropertyValueResolverFactory().apply {
                typeName = XdIssue.entityType
                propertyOtherEndName = ValueResolverConfigurationGetIssuePermittedGroupValueResolverFactoryClosure1x1.getDBName(
                        XdUserGroup::class.getEntityType()
                )
            }


    @Bean("issueCommentPermittedGroupValueResolverFactory")
    open fun getIssueCommentPermittedGroupValueResolverFactory(): PermittedGroupPropertyValueResolverFactory =
            PermittedGroupPropertyValueResolverFactory().apply {
                typeName = XdIssueComment.entityType
                propertyOtherEndName = ValueResolverConfigurationGetIssueCommentPermittedGroupValueResolverFactoryClosure1x1.getDBName(
                        XdUserGroup::class.getEntityType()
                )
            }

    /**
     * The six rename factories differ only in entity type and in their property string. Here
     * associationName is computed from the bean's own entity type, not from XdUserGroup as in the
     * factories above.
     */
    @Bean("renameIssuePermittedGroupValueResolverFactory")
    open fun getRenameIssuePermittedGroupValueResolverFactory() =
            RenameFieldPropertyValueResolverFactory().apply {
                associationName = ValueResolverConfigurationGetRenameIssuePermittedGroupValueResolverFactoryClosure1x1.getDBName(
                        XdIssue::class.getEntityType()
                )
                // propertyName is a plain string literal, so the compiler does not check it
                // against the entity class. The same literal is repeated in every rename bean that
                // uses it.
                propertyName = "permittedGroups"
                typeName = XdIssue.entityType
            }

    @Bean("renameIssueCommentPermittedGroupValueResolverFactory")
    open fun getRenameIssueCommentPermittedGroupValueResolverFactory() =
            RenameFieldPropertyValueResolverFactory().apply {
                associationName = ValueResolverConfigurationGetRenameIssueCommentPermittedGroupValueResolverFactoryClosure1x1.getDBName(
                        XdIssueComment::class.getEntityType()
                )
                propertyName = "permittedGroups"
                typeName = XdIssueComment.entityType
            }

    @Bean("renameIssueAttachmentPermittedGroupValueResolverFactory")
    open fun getRenameIssueAttachmentPermittedGroupValueResolverFactory() =
            RenameFieldPropertyValueResolverFactory().apply {
                associationName = ValueResolverConfigurationGetRenameIssueAttachmentPermittedGroupValueResolverFactoryClosure1x1.getDBName(
                        XdIssueAttachment::class.getEntityType()
                )
                propertyName = "permittedGroups"
                typeName = XdIssueAttachment.entityType
            }

    @Bean("renameIssueCommentPermittedUserValueResolverFactory")
    open fun getRenameIssueCommentPermittedUserValueResolverFactory() =
            RenameFieldPropertyValueResolverFactory().apply {
                associationName = ValueResolverConfigurationGetRenameIssueCommentPermittedUserValueResolverFactoryClosure1x1.getDBName(
                        XdIssueComment::class.getEntityType()
                )
                // The three beans from here down repeat the permittedGroups rename beans with only
                // this string changed.
                propertyName = "permittedUsers"
                typeName = XdIssueComment.entityType
            }

    @Bean("renameIssueAttachmentPermittedUserValueResolverFactory")
    open fun getRenameIssueAttachmentPermittedUserValueResolverFactory() =
            RenameFieldPropertyValueResolverFactory().apply {
                associationName = ValueResolverConfigurationGetRenameIssueAttachmentPermittedUserValueResolverFactoryClosure1x1.getDBName(
                        XdIssueAttachment::class.getEntityType()
                )
                propertyName = "permittedUsers"
                typeName = XdIssueAttachment.entityType
            }

    @Bean("renameIssuePermittedUserValueResolverFactory")
    open fun getRenameIssuePermittedUserValueResolverFactory() =
            RenameFieldPropertyValueResolverFactory().apply {
                associationName = ValueResolverConfigurationGetRenameIssuePermittedUserValueResolverFactoryClosure1x1.getDBName(
                        XdIssue::class.getEntityType()
                )
                propertyName = "permittedUsers"
                typeName = XdIssue.entityType
            }


    /**
     * Field providers set a type, a property name, a value type and a description. Unlike the
     * resolver factories, they name XdUserGroup directly as the value type instead of passing it
     * through getDBName.
     */
    @Bean("issueAttachmentPermittedGroupFieldProvider")
    open fun getIssueAttachmentPermittedGroupFieldProvider(): PermittedGroupFieldProvider =
            PermittedGroupFieldProvider().apply {
                typeName = XdIssueAttachment.entityType
                // This string is the singular "permittedGroup", not the "permittedGroups" used by
                // the rename beans above.
                propertyName = "permittedGroup"
                valueTypeName = XdUserGroup.entityType
                description = "The group for which the attachment is visible when the visibility is restricted to a single group."
                // The access map holds a single entry, WORKFLOW mapped to false, and no other
                // AccessControlDomain key appears in it.
                access = mapOf(AccessControlDomain.WORKFLOW to false)
            }

    @Bean("issueCommentPermittedGroupFieldProvider")
    open fun getIssueCommentPermittedGroupFieldProvider(): PermittedGroupFieldProvider =
            PermittedGroupFieldProvider().apply {
                typeName = XdIssueComment.entityType
                propertyName = "permittedGroup"
                valueTypeName = XdUserGroup.entityType
                description = "A group who's members are allowed to access the comment."
                access = mapOf(AccessControlDomain.WORKFLOW to false)
            }

    @Bean("issuePermittedGroupFieldProvider")
    open fun getIssuePermittedGroupFieldProvider(): PermittedGroupFieldProvider =
            PermittedGroupFieldProvider().apply {
                typeName = XdIssue.entityType
                propertyName = "permittedGroup"
                valueTypeName = XdUserGroup.entityType
                description = "The user group for which the issue is visible. If the property contains a null value, the issue " +
                        "is visible to the All Users group."
                access = mapOf(AccessControlDomain.WORKFLOW to false)
            }

    /**
     * This factory takes its entity type as a constructor argument, and no fields are set on it
     * afterwards. It is registered for attachments only.
     */
    @Bean("issueAttachmentSizeValueResolverFactory")
    open fun getIssueAttachmentSizeValueResolverFactory(): PersistentFileSizePropertyValueResolverFactory =
        PersistentFileSizePropertyValueResolverFactory(XdIssueAttachment.entityType)
}
