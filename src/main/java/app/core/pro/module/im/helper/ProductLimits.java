package app.core.pro.module.im.helper;

public class ProductLimits {
}
