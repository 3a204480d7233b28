/*
 * Keeps a cache map and a values map that serialize with the object, plus a helper that does not;
 * ensureInitialized creates whichever map is still null.
 */
package net.melroro.events;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.melroro.events.collection.SizedMap;

/**
 * Serializable holder for cached string mappings.
 */
public class CacheHolder implements Serializable {

    public SizedMap<String, String> cache = null;

    public Map<String, String> values = null;

    /**
     * Transient, so it comes back null after deserialization.
     */
    public transient MaskManager helper = null;

    /**
     * Creates the maps if they are missing.
     */
    public void ensureInitialized() {
        if (this.cache == null) {
            this.cache = new SizedMap<>(256);
        }
        if (this.values == null) {
            this.values = new ConcurrentHashMap<>();
        }
    }
}
