/*
 * Defines the built-in roles as enum constants, each with a display name, a description, a
 * user-service key and a lambda listing its permissions. The lambda runs lazily on the first read
 * of permissions, once per constant, so Permission.values() is not called while the enum
 * initializes.
 */
package jetbrains.youtrack.core.security

/**
 * The roles that every installation starts with, with their permissions and the key of the matching role in the
 * user service.
 */
enum class DefaultRole(val roleName: String, val description: String, val hubRoleKey: String, permissions: () -> List<Permission>) {
    /**
     * All values in declaration order, global ones included.
     */
    SYSTEM_ADMIN("System Admin", "Has every permission", "system-admin", { Permission.values().toList() }),

    /**
     * Takes every permission whose isGlobal is false, so the list grows as Permission gains
     * entries.
     */
    PROJECT_ADMIN("Project Admin", "Has every permission in the projects of the role", "project-admin",
            { Permission.values().filter { !it.isGlobal } }),

    DEVELOPER("Developer", "Works with the issues, comments, work items and articles of the projects of the role", "developer", {
        listOf(
                Permission.READ_PROJECT_BASIC, Permission.READ_PROJECT, Permission.READ_USER_BASIC, Permission.READ_USERGROUP,
                Permission.UPDATE_PROFILE,
                Permission.READ_ISSUE, Permission.PRIVATE_READ_ISSUE, Permission.CREATE_ISSUE, Permission.UPDATE_ISSUE,
                Permission.PRIVATE_UPDATE_ISSUE, Permission.LINK_ISSUE, Permission.VIEW_WATCHERS, Permission.VIEW_VOTERS,
                Permission.CREATE_ATTACHMENT_ISSUE, Permission.UPDATE_ATTACHMENT_ISSUE,
                Permission.READ_COMMENT, Permission.CREATE_COMMENT, Permission.UPDATE_COMMENT, Permission.DELETE_COMMENT,
                Permission.CREATE_WATCH_FOLDER, Permission.UPDATE_WATCH_FOLDER, Permission.DELETE_WATCH_FOLDER,
                Permission.READ_WORK_ITEM, Permission.CREATE_WORK_ITEM, Permission.UPDATE_WORK_ITEM,
                Permission.READ_REPORT, Permission.CREATE_REPORT,
                Permission.READ_ARTICLE, Permission.CREATE_ARTICLE, Permission.UPDATE_ARTICLE,
                Permission.READ_ARTICLE_COMMENT, Permission.CREATE_ARTICLE_COMMENT, Permission.UPDATE_ARTICLE_COMMENT
        )
    });

    /**
     * In this initializer the name resolves to the constructor lambda, not to this property.
     */
    val permissions: List<Permission> by lazy(permissions)
}
