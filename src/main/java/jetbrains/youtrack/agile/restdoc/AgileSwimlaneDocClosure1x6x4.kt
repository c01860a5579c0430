package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import kotlin.reflect.KProperty1

// Reference to the read-only isResolved property of a swimlane value
internal object AgileSwimlaneDocClosure1x6x4 :
    KProperty1<SwimlaneEntityAttributeValue, Boolean> by SwimlaneEntityAttributeValue::isResolved
