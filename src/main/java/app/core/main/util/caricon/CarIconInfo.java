package app.core.main.util.caricon;

public class CarIconInfo {
}
