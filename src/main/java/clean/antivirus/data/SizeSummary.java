/*
 * Holds the node count, bytes, selected count and selected bytes that FileTree.summarize fills in.
 * format splits the bytes and the selected bytes into separate number and unit strings through
 * SizeFormatter.
 */
package clean.antivirus.data;

import clean.antivirus.util.SizeFormatter;

public class SizeSummary {
    public int count = 0;
    public long size = 0;
    public int checkedCount = 0;
    public long allocated = 0;

    public SizeInfo format(int unit) {
        SizeInfo info = new SizeInfo();
        String[] list = SizeFormatter.splitSizeUnit(size, unit);
        info.totalLen = list[0];
        info.totalUnit = list[1];
        list = SizeFormatter.splitSizeUnit(allocated, unit);
        info.checkedLen = list[0];
        info.checkedUnit = list[1];

        return info;
    }
}
