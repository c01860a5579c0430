package jetbrains.youtrack.integration.upsource.impl.api

/**
 * A project entry of the getAllProjects result; no caller reads its fields.
 */
class UpsourceProject
