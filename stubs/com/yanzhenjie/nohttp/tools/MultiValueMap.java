// Stand-in for the NoHttp library (not served): a map holding several values per key (request params, headers).
package com.yanzhenjie.nohttp.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each key's values in insertion order under one lock; keySet and getValues return copies,
 * unaffected by later adds.
 */
public class MultiValueMap<K, V> {
    private final Map<K, List<V>> map;

    public MultiValueMap() {
        this(new LinkedHashMap<K, List<V>>());
    }

    protected MultiValueMap(Map<K, List<V>> backing) {
        this.map = backing;
    }

    public synchronized void add(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    public synchronized void set(K key, V value) {
        map.remove(key);
        add(key, value);
    }

    public synchronized Set<K> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(map.keySet()));
    }

    public synchronized List<V> getValues(K key) {
        List<V> values = map.get(key);
        return values == null ? Collections.<V>emptyList() : new ArrayList<>(values);
    }

    public synchronized V getFirstValue(K key) {
        List<V> values = map.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
