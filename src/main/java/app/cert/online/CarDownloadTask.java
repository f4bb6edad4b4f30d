package app.cert.online;

public class CarDownloadTask {
}
