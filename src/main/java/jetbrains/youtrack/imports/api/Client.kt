package jetbrains.youtrack.imports.api

/**
 * Reads the data of an import from the system it comes from.
 */
interface Client {
    /**
     * Null when the system has no link types.
     */
    fun getLinkTypes(): List<LinkType>?

    /**
     * At most [top] members of [group], skipping the first [skip].
     */
    fun getUsers(group: UserGroup, skip: Int, top: Int): List<User>

    /**
     * The content of the [attachment] of the [document] in the [project].
     */
    fun getAttachmentContent(project: ProjectInfo, document: DocumentInfo, attachment: Attachment): AttachmentContentWithMetadata

    /**
     * The projects of the system.
     */
    fun getProjects(): List<ProjectInfo>

    /**
     * The [project] with its lead and fields.
     */
    fun getProject(project: ProjectInfo): Project

    /**
     * At most [top] issues of the [project] that follow the issue [after] (from the first when null).
     */
    fun getIssues(project: ProjectInfo, after: DocumentInfo?, top: Int): List<Issue>

    /**
     * The formats the system's timestamps are written in.
     */
    fun getTimestampFormats(): List<String>
}

/**
 * Makes a new [Client] on each call.
 */
interface ClientFactory {
    fun create(): Client
}
