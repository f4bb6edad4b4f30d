package lib.kit.app.utils;

public class DeviceSerialReader {
}
