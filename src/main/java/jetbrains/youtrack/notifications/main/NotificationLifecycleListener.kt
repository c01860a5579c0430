/*
 * On application start, sets up the notification job wait time, then in one transaction registers
 * with the notification configuration provider each project that has at least one project
 * notification template, and calls XdNotificationManagement.get(). Stopping does nothing.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.controller.notificationConfigurationProvider
import jetbrains.youtrack.notifications.persistence.XdNotificationManagement
import jetbrains.youtrack.notifications.persistence.XdProjectNotificationTemplate
import jetbrains.youtrack.notifications.sending.NotificationJobProcessorUtils
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import org.springframework.stereotype.Service

@Service
class NotificationLifecycleListener : AppLifecycleListener {
    override fun start() {
        NotificationJobProcessorUtils.initTimeToWait()
        transactional {
            // Runs a separate template query for each project, so start-up costs grow with the
            // number of projects.
            XdProject.all().asSequence()
                    .filter { project ->
                        XdProjectNotificationTemplate.all().filter { template ->
                            template.project.eq(project)
                        }.isNotEmpty
                    }.forEach { notificationConfigurationProvider.addProject(it) }

            XdNotificationManagement.get()
        }
    }

    override fun stop() = Unit
}
