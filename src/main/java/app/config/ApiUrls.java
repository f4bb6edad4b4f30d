package app.config;

public class ApiUrls {
}
