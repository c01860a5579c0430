package webr.framework.textBuilder;

import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import jetbrains.exodus.util.StringInterner;

/*
 * Matcher API based on {@link TreeMap} and {@link SortedMap#subMap(Object, Object) sub-maps}
 */
public class PopulateParameters {
	
	/**
	 * Sorted names make a prefix query a key range. Each value is just the name itself.
	 */
	private final SortedMap<String, String> myRequestParameters = new TreeMap<String, String>();
	
	public PopulateParameters(HttpServletRequest request) {
		for (Object o : request.getParameterMap().keySet()) {
			// Interned so that repeated parameter names share one instance.
			String key = StringInterner.intern((String) o);
			myRequestParameters.put(key, key);
		}
	}
	
	public boolean hasParameter(String exactParameterName) {
		return myRequestParameters.containsKey(exactParameterName);
	}

	/**
	 * Example: for the prefix "user.", "user.id" falls in the range, but "username" does not,
	 * since 'n' sorts above '.'.
	 */
	public boolean hasParameters(String parameterNamePrefix) {
		// according to subMap() method contract its fromKey is inclusive while toKey is exclusive 
		String toKey = parameterNamePrefix + '\uFFFF'; // '\uFFFF' - the biggest char which is not a surrogate, shall be enough to cover all cases  		
		return !myRequestParameters.subMap(parameterNamePrefix, toKey).isEmpty();
	}
}
