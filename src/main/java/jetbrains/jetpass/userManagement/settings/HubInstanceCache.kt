/*
 * Caps mail sends at ten per calendar day in one pair of date and count. verifyMailCount throws
 * NotificationException once ten sends are counted for today, and otherwise counts the current
 * send.
 */
package jetbrains.jetpass.userManagement.settings

import java.time.LocalDate

import jetbrains.jetpass.notification.NotificationException

class HubInstanceCache {

    // [LocalDate.now(), TotalNumber]
    private var mailCount: Pair<LocalDate, Int> = Pair(LocalDate.now(), 0)

    private fun isCountUpdatedToday(): Boolean {
        return mailCount.first != LocalDate.now()
    }

    private fun cleanMailCount() {
        val date = LocalDate.now()
        mailCount = Pair(date, 0)
    }

    private fun incrementMailCount() {
        val date = LocalDate.now()
        mailCount = Pair(date, mailCount.second + 1)
    }

    private fun isMailCountOverflow(): Boolean {
        return mailCount.second < 10
    }

    private fun isMailCountOverflowToday(): Boolean {
        return mailCount.first == LocalDate.now() && mailCount.second >= 10
    }

    /**
     * The limit is checked before the reset, so a count from an earlier day never throws. For
     * example, on a new day the pair resets to 0 and then becomes 1, and the eleventh call that
     * day throws.
     */
    fun verifyMailCount() {
        if (isMailCountOverflowToday()) throw NotificationException.notificationNumberEmails()
        if (isCountUpdatedToday()) cleanMailCount()
        if (isMailCountOverflow()) incrementMailCount()
    }
}
