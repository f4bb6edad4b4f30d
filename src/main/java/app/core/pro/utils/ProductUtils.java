package app.core.pro.utils;

public class ProductUtils {
}
