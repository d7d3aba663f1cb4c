/*
 * Value object for a link from one Sample to another, with a level and an optional weight and
 * label; a Sample is a name with a count and a float ratio.
 */
package clean.antivirus.data;

public class RecordLink {
    public Sample from, to;
    public int level;
    public int weight;
    public String label;

    /**
     * Weight stays 0 and label stays null.
     */
    public RecordLink(Sample f, Sample t, int l) {
        from = f;
        to = t;
        level = l;
    }

    public RecordLink(Sample f, Sample t, int l, int w, String lbl) {
        this(f, t, l);
        weight = w;
        label = lbl;
    }

    public static class Sample {
        public String name;
        public int count;
        public float ratio;

        public Sample(String n, int c, float r) {
            name = n;
            count = c;
            ratio = r;
        }
    }
}
