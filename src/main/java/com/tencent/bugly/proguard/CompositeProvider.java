/*
 * Keeps a process-wide, ordered chain of configuration providers and answers each lookup by asking
 * them in turn, returning the first non-null answer. The chain is filled lazily on the first
 * lookup: initProviders creates five providers by reflection from class names and then appends an
 * EventTracker. Providers that fail to load are dropped, because createProvider returns null and
 * addProvider ignores null. The only shared state is the copy-on-write list and the initialized
 * flag, and a lock on this object guards the filling step.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeProvider implements ConfigProvider {

    public static final String EMPTY = "";
    /**
     * Order in this list is lookup priority: an earlier provider that returns non-null hides every
     * later one. The copy-on-write list lets lookups iterate without a lock while addProvider
     * appends.
     */
    public final CopyOnWriteArrayList<ConfigProvider> providers;
    /**
     * Set only after every provider has been added, so a repeated initProviders call returns early
     * instead of adding duplicates.
     */
    public volatile boolean initialized;

    /**
     * The JVM creates the instance when this holder class is first initialized, which happens on
     * the first getInstance call and is thread-safe.
     */
    public static class InstanceHolder {
        public static final CompositeProvider instance = new CompositeProvider();

        public static CompositeProvider getInstance() {
            return instance;
        }
    }

    public CompositeProvider() {
        providers = new CopyOnWriteArrayList<>();
        initialized = false;
    }

    public static CompositeProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public ConfigItem2 getStrategy(String key) {
        ensureLoaded();
        ConfigItem2 config = null;
        // If every provider returns null, or the chain is empty, the result is null.
        for (ConfigProvider provider : providers) {
            config = provider.getStrategy(key);
            if (config != null) {
                break;
            }
        }
        return config;
    }

    public final void ensureLoaded() {
        // This checks whether the list is empty, not the initialized flag. If any provider was
        // added through addProvider before the first lookup, initProviders is never called. After
        // initProviders has run, the list always holds at least the EventTracker.
        if (providers.isEmpty()) {
            initProviders();
        }
    }

    public void addProvider(ConfigProvider provider) {
        if (provider != null) {
            providers.add(provider);
            if (log.Logger2.verboseEnabled) {
                log.Logger2 logger = log.Logger2.INSTANCE;
                String[] params = new String[2];
                params[0] = StringDecoder._se_v1("").intern();
                params[1] = new StringBuilder(StringDecoder._se_v1("")
                        .intern())
                        .append(provider)
                        .append(StringDecoder._se_v1("").intern())
                        .toString();
                logger.verbose(params);
            }
        }
    }

    /**
     * For example, if all five reflective loads fail, only the EventTracker is present, so this
     * returns false.
     */
    public boolean hasMultipleProviders() {
        return providers.size() >= 2;
    }

    @Override
    public ReportConfig3 getConfig(String key) {
        ensureLoaded();
        ReportConfig3 reportConfig = null;
        for (ConfigProvider provider : providers) {
            reportConfig = provider.getConfig(key);
            if (reportConfig != null) {
                break;
            }
        }
        return reportConfig;
    }

    /**
     * Two threads can both see an empty list in ensureLoaded. The lock makes the second one wait,
     * then return on the flag.
     */
    public final synchronized void initProviders() {
        if (initialized) {
            return;
        }
        log.Logger2 logger = log.Logger2.INSTANCE;
        logger.info(StringDecoder._se_v1("")
                        .intern(),
                StringDecoder._se_v1("")
                        .intern());
        addProvider(createProvider(StringDecoder._se_v1("")
                .intern()));
        addProvider(createProvider(StringDecoder._se_v1("")
                .intern()));
        addProvider(createProvider(StringDecoder._se_v1("")
                .intern()));
        addProvider(createProvider(StringDecoder._se_v1("")
                .intern()));
        addProvider(createProvider(StringDecoder._se_v1("")
                .intern()));
        // EventTracker is added directly, so it always sits last in the chain and is consulted
        // only after the reflective providers.
        addProvider(new EventTracker());
        initialized = true;
        String[] params = new String[2];
        params[0] = StringDecoder._se_v1("").intern();
        params[1] = new StringBuilder(StringDecoder._se_v1("")
                .intern())
                .append(providers.size())
                .append(StringDecoder._se_v1("").intern())
                .toString();
        logger.info(params);
    }

    // Instantiates a provider by class name; returns null if it cannot be loaded.
    public final ConfigProvider createProvider(String str) {
        try {
            // This needs an accessible no-argument constructor and a class that implements
            // ConfigProvider. Catching Throwable turns a missing class, a failed cast or a
            // constructor exception into null.
            return (ConfigProvider) Class.forName(str).newInstance();
        } catch (Throwable e) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            String[] params = new String[2];
            params[0] = StringDecoder._se_v1("")
                    .intern();
            params[1] = StringConcatUtil3.concat3(StringDecoder._se_v1("")
                    .intern(), str, StringDecoder._se_v1("").intern());
            logger.info(params);
            return null;
        }
    }
}
