package app.base.config.device.info;

public class FeatureFlags {
}
