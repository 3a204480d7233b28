/*
 * Keeps an ordered list of connection strategy entries plus per-entry statistics, and hands out
 * the usable ones. applyDnsInfo marks every entry stale, refreshes or adds those named by the DNS
 * data, drops what stayed stale and sorts. reportResult folds each connection outcome into the
 * statistics and re-sorts. getAvailableEntries skips entries with too many recent failures.
 */
package net.melroro.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import common.util.AddressUtil;
import net.melroro.events.collection.LruMap;

public class StrategyList implements Serializable {
    public List<StrategyEntry> entries;
    /**
     * Transient, so it is null after deserialization; both sorting methods create it lazily before
     * use.
     */
    public transient Comparator<StrategyEntry> comparator;
 
    /**
     * Keyed by entry hashCode, so entries with equal hash codes share one stats object.
     */
    public Map<Integer, StrategyStats> statsByHash = new LruMap<Integer, StrategyStats>(40);
    /**
     * Rewritten for each params element in applyDnsInfo from whether fallbackHosts is non-null;
     * left unchanged when there are no params.
     */
    public boolean hasFallback = false;

    public StrategyList() {
        entries = new ArrayList<StrategyEntry>();
        comparator = null;
    }

    /**
     * Updates the entry matching host, type and key of the given params, or adds a new one.
     */
    public final void addEntry(String host, int priority, StrategyParams params) {
        StrategyEntry entry = null;
        final StrategyKey key = StrategyKey.from(params);
        int len = entries != null ? entries.size() : 0;
        int i;
        // A match needs the same type, host and key; the first match wins.
        for (i = 0; i < len; ++i) {
            StrategyEntry item = entries.get(i);
            if (item.type == params.type && item.host.equals(host) && item.key.equals(key)) {
                entry = item;
                break;
            }
        }

        // Refreshing an existing entry clears stale, which keeps it from the cleanup in
        // applyDnsInfo, and resets its fail count.
        if (entry != null) {
            entry.connectTimeout = params.connectTimeout;
            entry.readTimeout = params.readTimeout;
            entry.weight = params.weight;
            entry.priority = priority;
            entry.failCount = 0;
            entry.stale = false;
        } else {
            final StrategyKey newKey = StrategyKey.from(params);
            // A null key from the params means no entry is created and the params are skipped.
            final StrategyEntry newItem = newKey == null ? null : StrategyEntry.create(host, params.type, newKey, params.connectTimeout, params.readTimeout, params.retryCount, params.weight);
            if (newItem != null) {
                newItem.priority = priority;
                newItem.failCount = 0;
                // Existing stats under the same hash are kept, so a re-added entry inherits its
                // earlier failure history.
                if (!statsByHash.containsKey(newItem.hashCode())) {
                    statsByHash.put(newItem.hashCode(), new StrategyStats());
                }
                entries.add(newItem);
            }
        }
    }

    /**
     * Records a connection result for the strategy and re-sorts the entries.
     */
    public void reportResult(Strategy strategy, ConnEvent connEvent) {
        // Only StrategyEntry objects found in this list are recorded; anything else is ignored
        // without sorting.
        if (strategy instanceof StrategyEntry && entries.indexOf(strategy) != -1) {
            StrategyEntry entry = (StrategyEntry) strategy;
            StrategyStats stats = statsByHash.get(entry.hashCode());
            if (stats == null) {
                stats = new StrategyStats();
                statsByHash.put(entry.hashCode(), stats);
            }
            boolean success = connEvent.success;
            long now = System.currentTimeMillis();
            // A result of the same kind within 10 seconds of the last recorded one is not
            // recorded, though the list is still re-sorted; failures at 0 ms and 5000 ms shift in
            // a single bit.
            if (now - (success ? stats.lastSuccessTime : stats.lastFailTime) > 10000L) {
                // shift in one bit per result, 1 for a failure
                stats.failureHistory = (byte) (stats.failureHistory << 1 | (success ? 0 : 1));
                if (success) {
                    stats.lastSuccessTime = now;
                } else {
                    stats.lastFailTime = now;
                }
            }
            if (comparator == null) {
                comparator = new StrategyComparator(this);
            }
            Collections.sort(entries, comparator);
        }
    }

    /**
     * Get all available strategy entries.
     *
     * @return The available strategy entry list, never null.
     */
    public List<Strategy> getAvailableEntries() {
        if (entries.isEmpty()) {
            return Collections.emptyList();
        }

        List<Strategy> list = null;
        for (StrategyEntry entry : entries) {
            StrategyStats stats = statsByHash.get(entry.hashCode());
            if (stats != null) {
                // An entry is skipped when countRecentFailures reports 3 or more and its last
                // failure is under 300000 ms old; entries without stats always pass. Three
                // failures, the last 60 seconds ago, means banned.
                boolean available = stats.countRecentFailures() < 3 || (System.currentTimeMillis() - stats.lastFailTime > 300000);
                if (!available) {
                    net.melroro.log.Log.info("awcn.StrategyList", "strategy ban!", null, "strategy", entry);
                    continue;
                }
            }
            if (list == null) {
                list = new LinkedList<Strategy>();
            }
            list.add(entry);
        }
        // The LinkedList is created only once an entry passes, so an all-banned list yields an
        // empty immutable list.
        return list == null ? Collections.<Strategy>emptyList() : list;
    }

    public void applyDnsInfo(DnsInfo dnsInfo) {
        for (StrategyEntry entry : entries) {
            // Marking every entry stale first means any entry that addEntry does not refresh is
            // removed afterwards.
            entry.stale = true;
        }

        for (int i = 0; i < dnsInfo.params.length; ++i) {
            for (int k = 0; k < dnsInfo.hosts.length; ++k) {
                // Every host is paired with every params element; regular hosts get priority 1,
                // fallback hosts priority 0.
                addEntry(dnsInfo.hosts[k], 1, dnsInfo.params[i]);
            }

            if (dnsInfo.fallbackHosts != null) {
                hasFallback = true;
                for (int k = 0; k < dnsInfo.fallbackHosts.length; ++k) {
                    addEntry(dnsInfo.fallbackHosts[k], 0, dnsInfo.params[i]);
                }
            } else {
                hasFallback = false;
            }
        }

        if (dnsInfo.endpoints != null) {
            for (int i = 0; i < dnsInfo.endpoints.length; ++i) {
                Endpoint endpoint = dnsInfo.endpoints[i];
                // Endpoints whose address is a literal IP get priority -1, others 1, each using
                // its own settings as params.
                addEntry(endpoint.ip, AddressUtil.isIp(endpoint.ip) ? -1 : 1, endpoint.settings);
            }
        }

        // Removal goes through the iterator so the list can change while it is walked.
        final ListIterator<StrategyEntry> iter = entries.listIterator();
        while (iter.hasNext()) {
            StrategyEntry entry = iter.next();
            if (entry.stale) {
                iter.remove();
            }
        }

        //sort
        List<StrategyEntry> list = entries;
        if (comparator == null) {
            comparator = new StrategyComparator(this);
        }
        Collections.sort(list, comparator);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
