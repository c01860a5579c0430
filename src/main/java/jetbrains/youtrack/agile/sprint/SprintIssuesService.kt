package jetbrains.youtrack.agile.sprint

/**
 * The service that the agile REST layer looks up under the name "sprintIssuesService"; no caller
 * in this program uses a member of it.
 */
interface SprintIssuesService
