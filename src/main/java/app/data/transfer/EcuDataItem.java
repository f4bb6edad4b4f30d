/*
 * Mutable holder pairing an integer index with a text label; the fields are public, so the
 * accessors are optional.
 */
package app.data.transfer;

public class EcuDataItem {
    public int index;
    public String label;

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
