package app.caricon;

/** The edits a car-icon grid makes to its list: the commonly-used cars and the selection. */
public interface CarIconDataSource {

    /** Adds the car at position to the commonly used cars. */
    void onCommonlyAdd(int position);

    /** Takes the car at position off the grid and out of the commonly used cars. */
    void removeItem(int position);

    /** The car at position was picked. */
    void onItemSelected(int position);
}
