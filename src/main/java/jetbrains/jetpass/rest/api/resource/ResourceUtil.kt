/*
 * Shared helpers for REST resources. They read boolean query parameters and register them in
 * method metadata. They also run DAO work so that a DataAccessException becomes a REST exception.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.metadata.DefaultMethodMetaData
import jetbrains.jetpass.rest.api.metadata.QueryParameterMetaData
import jetbrains.jetpass.rest.api.metadata.TypeMetaData
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.jetpass.rest.common.wrapWithRestException
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

/**
 * A missing parameter gives false; toBoolean is true only for "true" in any case, so "yes" or "1"
 * give false.
 */
operator fun HttpServletRequest.get(param: BooleanQueryParam): Boolean = getParameter(param.name)?.toBoolean() ?: false

/**
 * Does nothing when the metadata or its queryParams list is null.
 */
fun DefaultMethodMetaData?.addQueryParam(param: BooleanQueryParam) {
  this?.queryParams?.add(QueryParameterMetaData(param.name, TypeMetaData.Primitive.BOOLEAN))
}

/**
 * Only DataAccessException is wrapped; other exceptions pass through unchanged.
 */
public fun <T> daoAction(body: () -> T) = try { body() } catch (e: DataAccessException) { throw e.wrapWithRestException() }
@JvmName("restDAOActionOf")
public fun <I, J> HttpServletRequest.restDAOAction(body: () -> I): J = restDAOAction(this, body)
public fun <I, J> restDAOAction(request: HttpServletRequest, body: () -> I): J {
  try {
    // The DAO work and the JSON serialization share one transaction, so the serializer reads the
    // entity while that transaction is open.
    return legacyTransactional { body().asJSON(RequestFieldQuery(request)) }
  } catch (e: DataAccessException) {
    throw e.wrapWithRestException()
  }
}
