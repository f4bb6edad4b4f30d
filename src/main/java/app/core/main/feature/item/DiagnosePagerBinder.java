package app.core.main.feature.item;

/**
 * One entry of the home menus: its name, the software code it opens (cyCode) and the address of
 * its picture.
 */
public class DiagnosePagerBinder {

    public String name;
    public String cyCode;
    public String imageUrl;

    public String getName() {
        return name;
    }

    public String getCyCode() {
        return cyCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
