/*
 * Exposes Agile::originalEstimationField through delegation, so reads and writes act on that
 * nullable CustomField property.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.youtrack.agile.settings.Agile
import kotlin.reflect.KMutableProperty1

object AgileRestDocClosure1x1x21 : KMutableProperty1<Agile, CustomField?> by Agile::originalEstimationField
