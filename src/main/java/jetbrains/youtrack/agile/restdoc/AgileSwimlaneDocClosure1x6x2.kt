package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import kotlin.reflect.KMutableProperty1

// Reference to the mutable name property of a swimlane value
internal object AgileSwimlaneDocClosure1x6x2 :
    KMutableProperty1<SwimlaneEntityAttributeValue, String?> by SwimlaneEntityAttributeValue::name
