/*
 * Top-level accessors fetch agile singletons from the ServiceLocator by bean name and cast them to
 * the expected type. Each property has a custom getter, so every read repeats the lookup. A bean
 * of another type fails with ClassCastException at the call site.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.agile.persistence.AgileCache
import jetbrains.youtrack.agile.sprint.liveupdate.BacklogListenerContainer
import jetbrains.youtrack.agile.sprint.liveupdate.SprintListenerContainer

fun getSwimlaneSettingsWrappers(): SwimlaneSettingsWrappers {
    return ServiceLocator.getBean("swimlaneSettingsWrapperCollection") as SwimlaneSettingsWrappers
}

val sprintListenerContainer: SprintListenerContainer get() {
    return ServiceLocator.getBean("sprintListenerContainer") as SprintListenerContainer
}

val backlogListenerContainer: BacklogListenerContainer get() {
    return ServiceLocator.getBean("backlogListenerContainer") as BacklogListenerContainer
}

val agileCache: AgileCache get() {
    return ServiceLocator.getBean("agileCache") as AgileCache
}
