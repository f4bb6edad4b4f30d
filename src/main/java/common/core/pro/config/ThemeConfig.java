package common.core.pro.config;

public class ThemeConfig {
}
