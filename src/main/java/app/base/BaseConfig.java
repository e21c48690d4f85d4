package app.base;

/**
 * Common type of the engine's settings (TaskSettings) and of the filter chain's params (FilterParams).
 */
public class BaseConfig {
}
