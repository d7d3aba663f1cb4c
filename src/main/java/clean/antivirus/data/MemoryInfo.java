package clean.antivirus.data;

/**
 * A used/total pair of sizes, each split into a number and a unit (see SizeTotals.format).
 */
public class MemoryInfo {
    public String usedValue = "";
    public String usedUnit = "";
    public String totalValue = "";
    public String totalUnit = "";

    public String getUsed() {
        return usedValue + usedUnit;
    }

    public String getTotal() {
        return totalValue + totalUnit;
    }
}
