/*
 * Pair of byte totals that format splits into number and unit strings for a MemoryInfo, with
 * allocated going to the used fields.
 */
package clean.antivirus.data;

import clean.antivirus.util.SizeFormatter;

public class SizeTotals {
    public long size = 0;
    public long allocated = 0;

    public MemoryInfo format(int unit) {
        MemoryInfo info = new MemoryInfo();
        String[] list = SizeFormatter.splitSizeUnit(size, unit);
        info.totalValue = list[0];
        info.totalUnit = list[1];
        list = SizeFormatter.splitSizeUnit(allocated, unit);
        info.usedValue = list[0];
        info.usedUnit = list[1];
        return info;
    }
}
