package recyclerkit;

/**
 * How the block of one adapter is laid out inside a RecyclerView shared by several adapters: the
 * number of items it takes, its columns and the gaps between and around its cells.
 */
public class AdapterHost {
    private int itemCount;
    private int spanCount = 1;
    private int horizontalGap;
    private int verticalGap;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public AdapterHost() {
    }

    public AdapterHost(int spanCount) {
        setSpanCount(spanCount);
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = Math.max(0, itemCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /** The number of columns; less than 1 counts as 1. */
    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    /** The row of the item at position within this block. */
    public int getRow(int position) {
        return position / spanCount;
    }

    /** The column of the item at position within this block. */
    public int getColumn(int position) {
        return position % spanCount;
    }
}
