package base.core.util;

public class ReflectionUtil {
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className.trim());
    }

    /** A new object of the named class, made through its no-argument constructor. */
    public static Object newInstance(String className) throws Exception {
        return loadClass(className).getDeclaredConstructor().newInstance();
    }
}
