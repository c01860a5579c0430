package jetbrains.youtrack.agile.settings

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.agile.persistence.AgileCache
import jetbrains.youtrack.agile.sprint.liveupdate.BacklogListenerContainer
import jetbrains.youtrack.agile.sprint.liveupdate.SprintListenerContainer

/**
 * Each lookup casts the named bean, so a bean of another type fails with a ClassCastException at
 * the call.
 */
fun getSwimlaneSettingsWrappers(): SwimlaneSettingsWrappers {
    return ServiceLocator.getBean("swimlaneSettingsWrapperCollection") as SwimlaneSettingsWrappers
}

fun getSprintListenerContainer(): SprintListenerContainer {
    return ServiceLocator.getBean("sprintListenerContainer") as SprintListenerContainer
}

fun getBacklogListenerContainer(): BacklogListenerContainer {
    return ServiceLocator.getBean("backlogListenerContainer") as BacklogListenerContainer
}

fun getAgileCache(): AgileCache {
    return ServiceLocator.getBean("agileCache") as AgileCache
}
