// Stand-in written for this program: the link functions that callers import from this package.
package kotlinx.dnq.link

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlin.reflect.KProperty1

fun <R : XdEntity, T : XdEntity> xdLink0_1(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.FAIL, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL
) = kotlinx.dnq.xdLink0_1<R, T>(entityType, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink1(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.FAIL, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL
) = kotlinx.dnq.xdLink1<R, T>(entityType, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink0_N(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.FAIL, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL
) = kotlinx.dnq.xdLink0_N<R, T>(entityType, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink0_N_opposite_multi(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.FAIL, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL
) = kotlinx.dnq.xdLink0_N_opposite_multi(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink0_N_opposite_single(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = OnDeletePolicy.FAIL, onTargetDelete: OnDeletePolicy = OnDeletePolicy.FAIL
) = kotlinx.dnq.xdLink0_N_opposite_single(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdParent_opposite_multi(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = kotlinx.dnq.xdParent_opposite_multi(oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdParent_opposite_single(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = kotlinx.dnq.xdParent_opposite_single(oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdChild0_1(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = kotlinx.dnq.xdChild0_1(oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdChildren0_N(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = kotlinx.dnq.xdChildren0_N(oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdChildren1_N(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = kotlinx.dnq.xdChildren1_N(oppositeLink, dbPropertyName, dbOppositePropertyName)
