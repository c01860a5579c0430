package jetbrains.charisma.statistics;

import java.util.Collections;
import java.util.Map;

/**
 * Adds parameters to the usage statistics that the application reports; each kind of parameter is
 * a map from name to value, empty by default.
 */
public interface StatisticsCommonParamsProvider {
    default Map<String, Integer> getIntParams() {
        return Collections.emptyMap();
    }

    default Map<String, Boolean> getBoolParams() {
        return Collections.emptyMap();
    }

    default Map<String, String> getStringParams() {
        return Collections.emptyMap();
    }
}
