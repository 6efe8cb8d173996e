/*
 * Maps module names to adapter factories. register stores a factory directly. On the first request
 * for a known name, get loads that class by reflection through its no-argument constructor and
 * registers it. Both methods are synchronized on the class, so concurrent first lookups create
 * only one factory.
 */
package com.dallatro.sdk.core.apiadapter;

import com.dallatro.sdk.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter factories of optional modules, by name. A module ships its factory class under a known
 * name; the first lookup of that name loads and registers it, so a module that is not packaged
 * simply has no factory (get returns null).
 */
public class AdapterFactoryRegistry {

    /** Factory classes of the known modules. */
    private static final Map<String, String> KNOWN_FACTORIES = new HashMap<>();
    /**
     * Only successful loads are stored, so a module that is not packaged is tried again, and
     * logged, on every get.
     */
    private static final Map<String, IAdapterFactory> FACTORIES = new HashMap<>();

    static {
        KNOWN_FACTORIES.put("msa", "com.dallatro.sdk.core.apiadapter.msa.MsaAdapterFactory");
    }

    public static synchronized void register(String name, IAdapterFactory factory) {
        FACTORIES.put(name, factory);
    }

    /**
     * The factory registered under name, loading a known module's factory on first use; null when
     * there is none.
     */
    public static synchronized IAdapterFactory get(String name) {
        IAdapterFactory factory = FACTORIES.get(name);
        String className = KNOWN_FACTORIES.get(name);
        // A factory registered explicitly wins. Names not in KNOWN_FACTORIES are never loaded.
        if (factory == null && className != null) {
            try {
                factory = (IAdapterFactory) Class.forName(className).getDeclaredConstructor().newInstance();
                // register takes the same class lock already held here, which Java's re-entrant
                // monitors allow.
                register(name, factory);
            } catch (Exception e) {
                // Reached when the class is not packaged, its constructor fails, or it is not an
                // IAdapterFactory. In each case factory stays null.
                LogUtil.debug("adapter factory " + name + " not present: " + e);
            }
        }
        return factory;
    }
}
