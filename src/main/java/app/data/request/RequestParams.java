package app.data.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request body, sent as a JSON object.
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps keys in insertion order; putting a key twice keeps the last value.
     */
    public final Map<String, String> values = new LinkedHashMap<>();

    public RequestParams put(String key, String value) {
        values.put(key, value);
        return this;
    }
}
