/*
 * Persists the manager's strategy data unless the manager is stopped: holding the table's lock, it
 * saves each dirty group under its key with Options(1) and clears its dirty flag, then saves the
 * table's config under a fixed name.
 */
package net.melroro.events;

import net.melroro.persist.Options;

public class StrategySaveTask implements Runnable {
    public final StrategyManager manager;

    public StrategySaveTask(StrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.isStopped()) {
            return;
        }

        StrategyTable strategyTable = manager.strategyTable;

        synchronized (strategyTable) {
            for (StrategyGroup group : strategyTable.groups.values()) {
                if (group.dirty) {
                    Options options = new Options(1);
                    StrategyPersister.save(group, group.key, options);
                    group.dirty = false;
                }
            }
            StrategyPersister.save(strategyTable.config, "StrategyConfig", null);
        }
    }
}
