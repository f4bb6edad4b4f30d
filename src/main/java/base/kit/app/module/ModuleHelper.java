package base.kit.app.module;

/** The module helper the vehicle picker keeps; the picker calls none of its members. */
public class ModuleHelper {
}
