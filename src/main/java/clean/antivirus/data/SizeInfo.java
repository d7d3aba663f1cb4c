package clean.antivirus.data;

/**
 * Formatted sizes from SizeSummary.format: total is the whole size, checked the selected part,
 * each as a number and its unit.
 */
public class SizeInfo {
    public String totalLen;
    public String totalUnit;
    public String checkedLen;
    public String checkedUnit;
}
