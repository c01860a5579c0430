/*
 * Abstract base joining Jersey's ParamConverterProvider with the runtime Provider marker
 * interface; it adds no members.
 */
package jetbrains.mps.webr.rpc.rest.provider.readerWriter;

import javax.ws.rs.ext.ParamConverterProvider;

import jetbrains.mps.webr.rpc.rest.runtime.Provider;

public abstract class BaseStringReaderProvider<T> implements ParamConverterProvider, Provider {

}
