package base.app.module.activity.page.config;

/** How the diagnose pages of the running session are laid out. */
public class PageConfig {
}
