/*
 * Application states ordered from startup to shutdown. The comparisons below use only declaration
 * order, so adding or moving a constant changes every isEarlierThan and isLaterThan result.
 */
package jetbrains.youtrack.api.application

enum class ApplicationState {

    SPRING_STARTING,
    SPRING_INITIALIZED,

    LOCALIZATION_SERVICE_INITIALIZED,
    USER_SERVICE_INITIALIZED,
    LICENSE_AND_LIABILITY_CHECKED,

    REFACTORINGS_STARTED,
    REFACTORINGS_FINISHED,

    UNIQUE_INDEXES_INITIALIZED,
    BACKUP_AND_TEXT_INDEX_INITIALIZED,
    PREFIX_TREES_INITIALIZED,

    HUB_INTEGRATION_STARTING,
    HUB_INTEGRATION_STARTED,

    APP_LIFECYCLE_START,
    RUNNING,

    SHUTTING_DOWN,
    APP_LIFECYCLE_STOP,

    SHUT_DOWN;

    /**
     * Both comparisons are strict, so RUNNING isEarlierThan RUNNING is false.
     */
    infix fun isEarlierThan(that: ApplicationState): Boolean = this.ordinal < that.ordinal

    infix fun isLaterThan(that: ApplicationState): Boolean = this.ordinal > that.ordinal
}
