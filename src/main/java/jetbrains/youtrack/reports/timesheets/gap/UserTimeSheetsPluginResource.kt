package jetbrains.youtrack.reports.timesheets.gap

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.plugin.PluginResource
import org.springframework.stereotype.Component

/**
 * A user's time sheets under the user's "timesheets" path.
 */
@Component
class UserTimeSheetsPluginResource : AbstractUserTimeSheetsPluginResource<User>(), PluginResource<User>
