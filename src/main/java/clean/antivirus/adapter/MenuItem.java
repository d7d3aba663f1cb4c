/*
 * Holds one row of the home menu: an icon resource, a target activity class, a row type and a
 * TextStyle bundling text, color and size in sp, all read as public fields by HomeMenuAdapter.
 */
package clean.antivirus.adapter;

class MenuItem {
    static class TextStyle {
        public int color;
        public float size;
        public String text;

        public TextStyle(String text, int color, float size) {
            this.text = text;
            this.color = color;
            this.size = size;
        }
    }

    public int iconRes;
    public Class target;
    public TextStyle style;
    public int type;

    public MenuItem(int iconRes, TextStyle style, Class target, int type) {
        this.iconRes = iconRes;
        this.style = style;
        this.target = target;
        this.type = type;
    }
}
