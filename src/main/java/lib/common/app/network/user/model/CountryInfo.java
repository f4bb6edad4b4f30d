package lib.common.app.network.user.model;

public class CountryInfo {
}
