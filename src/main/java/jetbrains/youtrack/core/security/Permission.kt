/*
 * Defines every permission the security code can check as an enum entry. Each entry pairs an
 * entity class name with an Operation, a string key, a global-versus-project flag and a list of
 * directly implied permissions. Entries come in two shapes: those built with an explicit key and
 * no localization ids, and those whose key is derived from the entry name and whose display name
 * and description are looked up through the localizer. PermissionAux indexes these entries by
 * class name and operation, so the pair chosen for each entry decides what that lookup returns.
 */
package jetbrains.youtrack.core.security

import jetbrains.youtrack.core.l10n.localizer

/**
 * The enumeration of YouTrack permissions
 * You can check Permission on the following persistent entities:
 * <c>Project, UserGroup, UserProfile, Visibility, IssueComment </c>
 * <c>Issue, User, IssueAttachment, WatchFolder</c>
 *
 * Important: each permission has it's own implied permissions
 * There are two types of permission: of users, acting in the current project, and
 * overall system permissions (e.g. MANAGE_ROLE, UPDATE_PROFILE, etc.)
 */
enum class Permission {
    /**
     * Global project Permission
     */
    READ_PROJECT_BASIC("Project", Operation.READ, "jetbrains.jetpass.project-read-basic", false),
    /**
     * CREATE_PROJECT is the only Project entry marked global; reading, updating and deleting a
     * project stay project-scoped.
     */
    CREATE_PROJECT("Project", Operation.CREATE, "jetbrains.jetpass.project-create", true),
    /**
     * READ_PROJECT shares the ("Project", READ) pair with READ_PROJECT_BASIC; PermissionAux keeps
     * the later entry, so that lookup yields READ_PROJECT.
     */
    READ_PROJECT("Project", Operation.READ, "jetbrains.jetpass.project-read", false),
    UPDATE_PROJECT("Project", Operation.UPDATE, "jetbrains.jetpass.project-update", false),
    DELETE_PROJECT("Project", Operation.DELETE, "jetbrains.jetpass.project-delete", false),

    /**
     * UserGroup
     */
    READ_USERGROUP("UserGroup", Operation.READ, "jetbrains.jetpass.group-read", false),
    CREATE_USERGROUP("UserGroup", Operation.CREATE, "jetbrains.jetpass.group-create", false),
    UPDATE_USERGROUP("UserGroup", Operation.UPDATE, "jetbrains.jetpass.group-update", false),
    DELETE_USERGROUP("UserGroup", Operation.DELETE, "jetbrains.jetpass.group-delete", false),

    /**
     * Global Permission for user management
     */
    READ_ORGANIZATION("Organization", Operation.READ, "jetbrains.jetpass.organization-read", true),
    /**
     * Every Organization, User, Role, ApplicationMetaData and UserProfile entry in this block
     * passes true for the global flag.
     */
    UPDATE_ORGANIZATION("Organization", Operation.UPDATE, "jetbrains.jetpass.organization-update", true),
    CREATE_ORGANIZATION("Organization", Operation.CREATE, "jetbrains.jetpass.organization-create", true),
    DELETE_ORGANIZATION("Organization", Operation.DELETE, "jetbrains.jetpass.organization-delete", true),
    /**
     * READ_USER_BASIC uses the READ_BASIC operation, so it does not collide with READ_USER in the
     * class-and-operation index.
     */
    READ_USER_BASIC("User", Operation.READ_BASIC, "jetbrains.jetpass.user-read-basic", true),
    READ_USER("User", Operation.READ, "jetbrains.jetpass.user-read", true),
    UPDATE_USER("User", Operation.UPDATE, "jetbrains.jetpass.user-update", true),
    CREATE_USER("User", Operation.CREATE, "jetbrains.jetpass.user-create", true),
    DELETE_USER("User", Operation.DELETE, "jetbrains.jetpass.user-delete", true),
    READ_ROLE("Role", Operation.READ, "jetbrains.jetpass.role-read", true),
    MANAGE_ROLE("Role", Operation.UPDATE, "jetbrains.jetpass.role-manage", true),
    /**
     * ADMIN_READ_APP and ADMIN_UPDATE_APP both map to ("ApplicationMetaData", ADMIN); the index in
     * PermissionAux returns ADMIN_UPDATE_APP for that pair because it is inserted last.
     */
    ADMIN_READ_APP("ApplicationMetaData", Operation.ADMIN, "jetbrains.jetpass.low-level-read", true),
    ADMIN_UPDATE_APP("ApplicationMetaData", Operation.ADMIN, "jetbrains.jetpass.low-level", true),
    UPDATE_PROFILE("UserProfile", Operation.UPDATE, "jetbrains.jetpass.profile-updateSelf", true),

    /**
     * Issue permissions
     */
    READ_ISSUE("Issue", Operation.READ, "youtrack.permission.read_issue", "youtrack.permission.View_issues_public_fields_only", false, READ_PROJECT_BASIC),
    /**
     * From here on entries pass two localization ids instead of a key, which selects the second
     * constructor; the arguments after the global flag are the implied permissions, here
     * READ_PROJECT_BASIC.
     */
    PRIVATE_READ_ISSUE("Issue", Operation.PRIVATE_READ, "youtrack.permission.private_read_issue", "youtrack.permission.View_issue_private_fields", false, READ_PROJECT_BASIC),
    /**
     * With no trailing arguments the vararg is empty, so UPDATE_ISSUE implies nothing.
     */
    UPDATE_ISSUE("Issue", Operation.UPDATE, "youtrack.permission.update_issue", "youtrack.permission.Update_issue_s_public_fields", false),
    CREATE_ISSUE("Issue", Operation.CREATE, "youtrack.permission.create_issue", "youtrack.permission.Create_new_issue", false, READ_PROJECT_BASIC),
    DELETE_ISSUE("Issue", Operation.DELETE, "youtrack.permission.delete_issue", "youtrack.permission.Delete_issues", false),
    LINK_ISSUE("Issue", Operation.LINK, "youtrack.permission.link_issue", "youtrack.permission.Set_relationships_between_issues", false),
    /**
     * Implied permissions are stored one level deep: this list holds PRIVATE_READ_ISSUE and
     * UPDATE_ISSUE, but not READ_PROJECT_BASIC, which PRIVATE_READ_ISSUE implies in turn. Each
     * referenced entry is declared above this one, since entries are constructed in declaration
     * order and a later entry would not yet exist.
     */
    PRIVATE_UPDATE_ISSUE("Issue", Operation.PRIVATE_UPDATE, "youtrack.permission.private_update_issue", "youtrack.permission.Update_issue_private_fields", false, PRIVATE_READ_ISSUE, UPDATE_ISSUE),
    APPLY_COMMANDS_SILENTLY("Issue", Operation.UPDATE_SILENTLY, "youtrack.permission.apply_commands_silently", "youtrack.permission.apply_commands_silently_description", false),
    VIEW_WATCHERS("Issue", Operation.VIEW_WATCHERS, "youtrack.permission.view_watchers",
            "youtrack.permission.View_the_list_of_users_who_are_watching_an_issue_available_in_full_issue_view", false, READ_PROJECT_BASIC),
    UPDATE_WATCHERS("Issue", Operation.UPDATE_WATCHES, "youtrack.permission.update_watchers", "youtrack.permission.Set_another_user_as_a_watcher_for_an_issue", false),
    VIEW_VOTERS("Issue", Operation.VIEW_VOTERS, "youtrack.permission.view_voters",
            "youtrack.permission.View_the_list_of_users_who_have_voted_for_an_issue_available_in_full_issue_view", false, READ_PROJECT_BASIC),

    /**
     * IssueAttachment permissions
     */
    CREATE_ATTACHMENT_ISSUE("IssueAttachment", Operation.CREATE, "youtrack.permission.create_attachment_issue", "youtrack.permission.Attach_files_or_screenshots_to_issues", false),
    UPDATE_ATTACHMENT_ISSUE("IssueAttachment", Operation.UPDATE, "youtrack.permission.update_attachment_issue", "youtrack.permission.Modify_files_attached_to_issue_and_modify_attachment_visibility", false),
    DELETE_ATTACHMENT_ISSUE("IssueAttachment", Operation.DELETE, "youtrack.permission.delete_attachment_issue", "youtrack.permission.Delete_files_attached_to_issues", false),

    /**
     * IssueComment permissions
     */
    CREATE_COMMENT("IssueComment", Operation.CREATE, "youtrack.permission.create_comment", "youtrack.permission.Comment_issues", false),
    READ_COMMENT("IssueComment", Operation.READ, "youtrack.permission.read_comment", "youtrack.permission.View_issues_comments", false),
    UPDATE_COMMENT("IssueComment", Operation.UPDATE, "youtrack.permission.update_comment", "youtrack.permission.Edit_own_comments", false),
    DELETE_COMMENT("IssueComment", Operation.DELETE, "youtrack.permission.delete_comment", "youtrack.permission.Delete_own_comments", false),
    /**
     * The NOT_OWN operations give these entries pairs distinct from UPDATE_COMMENT and
     * DELETE_COMMENT, and each lists READ_COMMENT as its only implied permission.
     */
    UPDATE_NOT_OWN_COMMENT("IssueComment", Operation.UPDATE_NOT_OWN, "youtrack.permission.update_not_own_comment", "youtrack.permission.Edit_comments_posted_by_other_users", false, READ_COMMENT),
    DELETE_NOT_OWN_COMMENT("IssueComment", Operation.DELETE_NOT_OWN, "youtrack.permission.delete_not_own_comment", "youtrack.permission.Delete_comments_posted_by_other_users", false, READ_COMMENT),

    /**
     * Visibility permissions
     */
    READ_HIDDEN_STUFF("Visibility", Operation.READ_HIDDEN, "youtrack.permission.read_hidden", "youtrack.permission.read_hidden_description", false, PRIVATE_READ_ISSUE),

    /**
     * WatchFolder permissions
     */
    CREATE_WATCH_FOLDER("WatchFolder", Operation.CREATE, "youtrack.permission.create_watch_folder", "youtrack.permission.Create_tag_or_saved_search", false),
    UPDATE_WATCH_FOLDER("WatchFolder", Operation.UPDATE, "youtrack.permission.update_watch_folder", "youtrack.permission.Allows_editing_shared_tag_or_saved_search_if_user_belongs_to_shared_group", false),
    DELETE_WATCH_FOLDER("WatchFolder", Operation.DELETE, "youtrack.permission.delete_watch_folder", "youtrack.permission.Delete_own_tag_or_saved_search", false),
    /**
     * SHARE_WATCH_FOLDER is the only entry built from localization ids that is global.
     */
    SHARE_WATCH_FOLDER("WatchFolder", Operation.SHARE, "youtrack.permission.share_watch_folder_or_board", "youtrack.permission.Share_own_tag_or_saved_search_or_board_for_other_users", true),

    /**
     * IssueWorkItem permission
     */
    READ_WORK_ITEM("IssueWorkItem", Operation.READ, "youtrack.permission.read_work_item", "youtrack.permission.View_issue_work_items", false),
    UPDATE_WORK_ITEM("IssueWorkItem", Operation.UPDATE, "youtrack.permission.update_work_item", "youtrack.permission.Add_and_edit_work_items", false),
    /**
     * Lists both READ_WORK_ITEM and UPDATE_WORK_ITEM, both declared just above.
     */
    UPDATE_NOT_OWN_WORK_ITEM("IssueWorkItem", Operation.UPDATE_NOT_OWN, "youtrack.permission.update_not_own_work_item", "youtrack.permission.Edit_work_items_created_by_other_users", false, READ_WORK_ITEM, UPDATE_WORK_ITEM),
    CREATE_WORK_ITEM("IssueWorkItem", Operation.CREATE, "youtrack.permission.create_work_item", "youtrack.permission.Create_work_items", false),
    CREATE_NOT_OWN_WORK_ITEM("IssueWorkItem", Operation.CREATE_NOT_OWN, "youtrack.permission.create_not_own_work_item", "youtrack.permission.Create_work_items_for_other_users", false, CREATE_WORK_ITEM),

    /**
     * Report key permission
     */
    READ_REPORT("Report", Operation.READ, "youtrack.permission.read_report", "youtrack.permission.read_report_description", false),
    /**
     * CREATE_REPORT and SHARE_REPORT each imply READ_REPORT, which itself implies nothing.
     */
    CREATE_REPORT("Report", Operation.CREATE, "youtrack.permission.create_report", "youtrack.permission.create_report_description", false, READ_REPORT),
    SHARE_REPORT("Report", Operation.SHARE, "youtrack.permission.share_report", "youtrack.permission.share_report_description", false, READ_REPORT),

    /**
     * Article permissions
     */
    READ_ARTICLE("Article", Operation.READ, "youtrack.permission.read_article", "youtrack.permission.read_article_description", false, READ_PROJECT_BASIC),
    CREATE_ARTICLE("Article", Operation.CREATE, "youtrack.permission.create_article", "youtrack.permission.create_article_description", false, READ_ARTICLE),
    /**
     * UPDATE_ARTICLE and DELETE_ARTICLE use the NOT_OWN operations, so the index holds no
     * ("Article", UPDATE) or ("Article", DELETE) pair and findPermission throws for those pairs.
     */
    UPDATE_ARTICLE("Article", Operation.UPDATE_NOT_OWN, "youtrack.permission.update_article", "youtrack.permission.update_article_description", false, READ_ARTICLE),
    DELETE_ARTICLE("Article", Operation.DELETE_NOT_OWN, "youtrack.permission.delete_article", "youtrack.permission.delete_article_description", false, READ_ARTICLE),

    /**
     * Article comment permissions
     */
    READ_ARTICLE_COMMENT("ArticleComment", Operation.READ, "youtrack.permission.read_article_comment", "youtrack.permission.read_article_comment_description", false, READ_ARTICLE),
    /**
     * Article comment permissions chain upward one step at a time: CREATE_ARTICLE_COMMENT lists
     * READ_ARTICLE_COMMENT, which lists READ_ARTICLE, which lists READ_PROJECT_BASIC; the full set
     * is reached only by following each list in turn.
     */
    CREATE_ARTICLE_COMMENT("ArticleComment", Operation.CREATE, "youtrack.permission.create_article_comment", "youtrack.permission.create_article_comment_description", false, READ_ARTICLE_COMMENT),
    UPDATE_ARTICLE_COMMENT("ArticleComment", Operation.UPDATE_NOT_OWN, "youtrack.permission.update_article_comment", "youtrack.permission.update_article_comment_description", false, READ_ARTICLE_COMMENT),
    DELETE_ARTICLE_COMMENT("ArticleComment", Operation.DELETE_NOT_OWN, "youtrack.permission.delete_article_comment", "youtrack.permission.delete_article_comment_description", false, READ_ARTICLE_COMMENT);

    /**
     * The name of the persistent entity
     */
    val persistentClass: String

    /**
     * The operation performed on the entity, @see [Operation]
     */
    val operation: Operation

    /**
     * Explicit for the first constructor, or KEY_PREFIX plus the entry name for the second;
     * declared var, unlike the other properties.
     */
    var key: String

    /**
     * Whether the permission is global rather than project-scoped
     */
    val isGlobal: Boolean

    /**
     * List of implied permissions
     */
    val impliedPermissions: List<Permission>

    /**
     * String id of the localizable bundle string
     */
    private val l10nId: String?
    private val l10nDescriptionId: String?

    constructor(persistentClass: String, operation: Operation, key: String, isGlobal: Boolean, vararg impliedPermissions: Permission) {
        // Explicit-key constructor: leaves both localization ids null, so visibleName falls back
        // to the enum name and description to an empty string.
        this.persistentClass = persistentClass
        this.operation = operation
        this.l10nId = null
        this.l10nDescriptionId = null
        this.key = key
        this.isGlobal = isGlobal
        // Spreading the vararg into listOf gives a list in argument order, empty when no implied
        // permissions are passed.
        this.impliedPermissions = listOf(*impliedPermissions)
    }

    /**
     * Constructor For enums with string id-s; the key is derived from the enum name
     */
    constructor(persistentClass: String,
                operation: Operation,
                l10nId: String?,
                l10nDescriptionId: String?,
                global: Boolean,
                vararg impliedPermissions: Permission) {
        this.persistentClass = persistentClass
        this.operation = operation
        // The localization ids are stored as given and resolved only when visibleName or
        // description is read.
        this.l10nId = l10nId
        this.l10nDescriptionId = l10nDescriptionId
        // The key is derived from the entry name, e.g. PRIVATE_READ_ISSUE gets
        // "JetBrains.YouTrack.PRIVATE_READ_ISSUE"; name is already set when the constructor body
        // runs.
        this.key = KEY_PREFIX + this.name
        this.isGlobal = global
        this.impliedPermissions = listOf(*impliedPermissions)
    }

    /**
     * Resolved on every read: a non-null l10nId goes through localizer.localizedMsg, otherwise the
     * enum name is returned, e.g. READ_PROJECT gives "READ_PROJECT".
     */
    val visibleName: String
        get() = l10nId?.let { localizer.localizedMsg(l10nId) } ?: name

    /**
     * Same lookup for the description id, but an entry without one yields an empty string rather
     * than its name.
     */
    val description: String
        get() = l10nDescriptionId?.let { localizer.localizedMsg(l10nDescriptionId) } ?: ""

    companion object {
        /**
         * Prefix for keys derived in the second constructor; keys from the first constructor do
         * not use it.
         */
        private const val KEY_PREFIX = "JetBrains.YouTrack."
    }
}
