/*
 * Holds a map from exception class to mapper, which ParamExceptionMapper uses to hand wrapped
 * causes to their own mapper.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ext.ExceptionMapper;

import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;

public class ExceptionMapperContainer {

    private Map<Class, ExceptionMapper> myMappers;

    /**
     * Plugged mappers are keyed by their mapped class, and a later duplicate replaces an earlier
     * one. Mappers already set are then copied over, so existing entries win on conflicts. The
     * LinkedHashMap keeps insertion order.
     */
    public void setPluggedExceptionMappers(List<BaseExceptionMapper> mappers) {
        Map<Class, ExceptionMapper> res = MapSequence.fromMap(new LinkedHashMap<Class, ExceptionMapper>(16, (float) 0.75, false));
        for (BaseExceptionMapper m : ListSequence.fromList(mappers)) {
            MapSequence.fromMap(res).put(m.getMappedExceptionClass(), m);
        }
        if (MapSequence.fromMap(getMappers()).isNotEmpty()) {
            MapSequence.fromMap(res).putAll(getMappers());
        }
        setMappers(res);
    }

    public Map<Class, ExceptionMapper> getMappers() {
        return myMappers;
    }

    public void setMappers(Map<Class, ExceptionMapper> value) {
        myMappers = value;
    }
}
