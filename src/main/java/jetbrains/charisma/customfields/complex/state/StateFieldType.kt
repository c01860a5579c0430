package jetbrains.charisma.customfields.complex.state

import jetbrains.charisma.customfields.complex.common.SingleFieldBundleType
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import org.springframework.stereotype.Component

@Component("singleStateFieldType")
class SingleStateFieldType : SingleFieldBundleType<XdState>("state[1]", XdState, XdStatesBundle)
