/*
 * Supplies the event-mapping setup for XdWidget as a function object that receives a
 * TypeDescriptorBuilder.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget

internal object EventMappingConfigWidgetEventMappingClosure :
    (TypeDescriptorBuilder<XdWidget, out Widget>) -> Unit {

    override fun invoke(builder: TypeDescriptorBuilder<XdWidget, out Widget>) {
        // mapUUIDObject is called before the three property mappings, which each pass null as
        // their second argument.
        builder.mapUUIDObject()

        builder.map(XdWidget::applicationName, null)
        builder.map(XdWidget::archive, null)
        builder.map(XdWidget::capability, null)
    }
}
