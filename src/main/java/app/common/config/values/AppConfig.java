/*
 * Holds one static int that is zero until a caller assigns it; the private constructor blocks
 * instances.
 */
package app.common.config.values;

/**
 * 应用配置值
 */
public final class AppConfig {
    public static int configValue;

    private AppConfig() {
    }
}
