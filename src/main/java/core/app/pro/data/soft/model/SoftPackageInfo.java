package core.app.pro.data.soft.model;

public class SoftPackageInfo {
}
