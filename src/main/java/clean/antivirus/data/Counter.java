/*
 * Tallies an item count, a selected count, a byte size and the selected bytes, plus an index that
 * GroupManager and GroupNode use as a visible-row count.
 */
package clean.antivirus.data;

import clean.antivirus.util.SizeFormatter;

public class Counter {
    public int index = 0;
    public int total = 0;
    public int checked = 0;
    public long size = 0;
    public long checkedSize = 0;

    /**
     * Tag 0 clears the selection; any other tag selects everything by copying total and size.
     */
    public void setChecked(int tag) {
        if (tag == 0) {
            checked = 0;
            checkedSize = 0;
        } else {
            checked = total;
            checkedSize = size;
        }
    }

    public void accumulate(long size, int total) {
        this.size += size;
        this.total += total;
    }

    public void accumulateWithIndex(long size, int total, int index) {
        this.size += size;
        this.total += total;
        this.index += index;
    }

    /**
     * Joins SizeFormatter's number and unit with no separator between them.
     */
    public String formatSize(int decimalDigits) {
        String[] data = SizeFormatter.splitSizeUnit(size, decimalDigits);
        return data[0] + data[1];
    }

    public String formatCheckedSize(int decimalDigits) {
        String[] data = SizeFormatter.splitSizeUnit(checkedSize, decimalDigits);
        return data[0] + data[1];
    }
}
