package jetbrains.youtrack.integration.service.ci

/**
 * The build configuration a build ran in; the build DTOs only carry it.
 */
class BuildType
