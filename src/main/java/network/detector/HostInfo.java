/*
 * Adapts an Endpoint and a StrategyKey to the Strategy interface, so a connection can be opened to
 * the endpoint's IP with its settings' port, retry count and heartbeat interval, while priority,
 * flags, type and protocol are fixed constants.
 */
package network.detector;

import net.melroro.events.Endpoint;
import net.melroro.events.Strategy;
import net.melroro.events.StrategyKey;

public final class HostInfo implements Strategy {

    public final Endpoint config;
    public final StrategyKey strategy;

    public HostInfo(Endpoint conn, StrategyKey strategyKey) {
        this.config = conn;
        this.strategy = strategyKey;
    }

    @Override
    public int getPort() {
        return config.settings.port;
    }

    @Override
    public StrategyKey getStrategy() {
        return strategy;
    }

    @Override
    public String getHost() {
        return config.ip;
    }

    @Override
    public int getRetryCount() {
        return config.settings.retryCount;
    }

    /**
     * Priority and flags are zero for every endpoint.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getHeartbeatInterval() {
        return config.settings.heartbeatInterval;
    }

    @Override
    public int getProtocol() {
        return 2;
    }

}
