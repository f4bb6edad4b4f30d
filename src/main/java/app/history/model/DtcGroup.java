package app.history.model;

import java.util.ArrayList;

/**
 * A month of diagnosis records: its title (yyyy-MM), the distinct days in it and how many records
 * it holds.
 */
public class DtcGroup {
    private String title;
    private ArrayList<String> sublist;
    private int numbers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getSublist() {
        return sublist;
    }

    public void setSublist(ArrayList<String> sublist) {
        this.sublist = sublist;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }
}
