package jetbrains.charisma.customfields.complex.state

import jetbrains.charisma.customfields.persistence.fields.XdState

/**
 * A value of a state bundle.
 */
typealias StateBundleElement = XdState
