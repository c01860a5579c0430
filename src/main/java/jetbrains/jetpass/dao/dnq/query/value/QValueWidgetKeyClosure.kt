/*
 * Exposes the XdWidget key property reference as a reusable selector function.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget

internal val QValueWidgetKeyClosure = XdWidget::key
