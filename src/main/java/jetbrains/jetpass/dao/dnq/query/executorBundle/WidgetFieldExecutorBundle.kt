/*
 * Spring component that sets up how XdWidget entities are filtered, sorted and identified. All
 * setup runs in the init block, which fills the base class's field lists and registers sort and
 * query handlers.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class WidgetFieldExecutorBundle : XdFieldExecutorBundle<XdWidget>(XdWidget) {

    init {
        primaryFields.addAll(listOf("is", "key"))
        identityFields.addAll(listOf("id", "key"))

        sort(XdWidget::key)

        queryUUID(XdWidget, "Custom widget")

        // The lambda receives the requested key and matches widgets whose stored key equals it.
        query(XdWidget::key.name, QValue.widgetKey, "Custom widget with the given key", false) {
            XdWidget::class.java.entityType.all().query(XdWidget::key.getDBName(XdWidget::class) eq it)
        }

        // Accepts a user value but always returns an empty XdWidget query.
        query("owner", QValue.user, "Deprecated: custom widgets owned by the given user", false) {
            emptyQuery(XdWidget)
        }

        // Matches widgets whose disabled flag is true.
        queryIs("disabled", "Disabled custom widgets") {
            XdWidget.all().query(XdWidget::disabled eq true)
        }

    }

}
