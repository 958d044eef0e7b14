/*
 * Holds a custom design made of a start surface, a goal surface and an array of slot surfaces, and
 * converts it to and from one encoded string. Each Surface pairs an int shape with an optional
 * Paint, which is either a solid int color or a texture name. Both nested types rebuild themselves
 * from text through parse and write back through toText. serialize joins version, start, goal,
 * slot count and each slot with '|' and passes the result through NumberFormat.encode, and load
 * reverses this after NumberFormat.decode. Failures inside the parse try blocks reset the affected
 * part to its defaults instead of propagating.
 */
package app.game;

import app.util.NumberFormat;

/**
 * Diseño personalizado (inicio y objetivo).
 */
public class Design {

    public static enum PaintType {
        SOLID,
        TEXTURE
    }

    /**
     * Fill of a surface, where type decides whether color or texture is meaningful; reset keeps
     * the unused one at 0 or an empty string.
     */
    public static class Paint {
        public PaintType type;
        public int color;
        public String texture;

        public Paint() {
            reset();
        }

        public Paint(Paint src) {
            reset();
            this.type = src.type;
            this.color = src.color;
            this.texture = src.texture;
        }

        public Paint(PaintType paintType, int col) {
            reset();
            this.type = paintType;
            this.color = col;
        }

        public Paint(PaintType paintType, String tex) {
            reset();
            this.type = paintType;
            this.texture = tex;
        }

        /**
         * Builds from toText output, and malformed text leaves the solid color-0 default that
         * parse sets through reset.
         */
        public Paint(String text) {
            parse(text);
        }

        public void setColor(int col) {
            reset();
            type = PaintType.SOLID;
            color = col;
        }

        public void setTexture(String tex) {
            reset();
            type = PaintType.TEXTURE;
            texture = tex;
        }

        public void reset() {
            type = PaintType.SOLID;
            color = 0;
            texture = "";
        }

        /**
         * Text is '<mode>.<value>': '1.255' gives SOLID with color 255, and '2.mat00' gives
         * TEXTURE 'mat00'. A mode other than 1 or 2 keeps the reset defaults, and a non-numeric
         * mode or color lands in the catch, which also falls back to the defaults.
         */
        public void parse(String text) {
            reset();
            if (NumberFormat.isEmpty(text)) {
                return;
            }

            try {
                String[] parts = NumberFormat.split(text, '.', 2);
                int modeId = Integer.parseInt(parts[0]);

                if (modeId == 1) {
                    type = PaintType.SOLID;
                    color = Integer.parseInt(parts[1]);
                } else if (modeId == 2) {
                    type = PaintType.TEXTURE;
                    texture = parts[1];
                }
            } catch (Exception e) {
                reset();
            }
        }

        /**
         * Inverse of parse, so SOLID with color 255 writes '1.255'. A null type writes an empty
         * string, which parse reads back as the default.
         */
        public String toText() {
            StringBuilder sb = new StringBuilder();
            if (type == PaintType.SOLID) {
                sb.append(1).append('.').append(color);
            } else if (type == PaintType.TEXTURE) {
                sb.append(2).append('.').append(texture);
            }
            return sb.toString();
        }
    }

    /**
     * A shape with an optional paint. Its text form is "<shape>;<paint text>", and a null
     * paint is written as nothing after ';'.
     */
    public static class Surface {
        public int shape;
        public Paint paint;

        public Surface() {
            reset();
        }

        /**
         * Deep-copies the paint, so editing the copy's paint leaves the source surface untouched.
         */
        public Surface(Surface src) {
            reset();
            this.shape = src.shape;
            this.paint = src.paint == null ? null : new Paint(src.paint);
        }

        public Surface(String text) {
            parse(text);
        }

        /**
         * Stores the given paint reference without copying it, so the caller and this surface
         * share one Paint.
         */
        public Surface(int shape, Paint paint) {
            reset();
            this.shape = shape;
            this.paint = paint;
        }

        public void reset() {
            shape = 0;
            paint = null;
        }

        /**
         * Text is '<shape>;<paint>': '3;1.255' gives shape 3 with a solid color 255 paint, and
         * '3;' gives shape 3 with a null paint. A non-numeric shape resets the surface to shape 0
         * with no paint.
         */
        public void parse(String text) {
            reset();
            if (NumberFormat.isEmpty(text)) {
                return;
            }

            try {
                String[] parts = NumberFormat.split(text, ';', 2);
                shape = Integer.parseInt(parts[0]);
                if (!NumberFormat.isEmpty(parts[1])) {
                    paint = new Paint(parts[1]);
                }
            } catch (Exception e) {
                reset();
            }
        }

        public String toText() {
            StringBuilder sb = new StringBuilder();
            sb.append(shape).append(';');
            sb.append(paint == null ? "" : paint.toText());
            return sb.toString();
        }
    }

    public Surface start;
    public Surface goal;
    public Surface[] slots;

    public String version;

    public Design() {
        version = "1";
        clear();
    }

    /**
     * Replaces all parts with n fresh default surfaces. With n of 0, isEmpty still reports the
     * design as empty and serialize writes nothing.
     */
    public void allocate(int n) {
        start = new Surface();
        goal = new Surface();
        slots = new Surface[n];

        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Surface();
        }
    }

    /**
     * Expects the output of serialize, with fields read in the order version, start, goal, slot
     * count, then slots; the version field is skipped. Fewer than five fields leaves the design
     * cleared. A slot count larger than the fields present reads past the array, and the catch
     * turns that into a cleared design.
     */
    public void load(String text) {
        clear();

        if (NumberFormat.isEmpty(text)) {
            return;
        }

        String encoded = NumberFormat.decode(text);
        if (NumberFormat.isEmpty(encoded)) {
            return;
        }

        try {
            String[] values = NumberFormat.split(encoded, '|');

            if (values.length >= 5) {
                int index = 0;

                // La version guardada no se aplica.
                index++;
                start = new Surface(values[index++]);
                goal = new Surface(values[index++]);
                slots = new Surface[Integer.parseInt(values[index++])];

                for (int i = 0; i < slots.length; i++) {
                    slots[i] = new Surface(values[index++]);
                }
            }
        } catch (Exception e) {
            clear();
        }
    }

    public void clear() {
        start = null;
        goal = null;
        slots = null;
    }

    /**
     * A design with zero slots counts as empty, so serialize writes nothing for it.
     */
    public boolean isEmpty() {
        return (start == null || goal == null || slots == null || slots.length == 0);
    }

    /**
     * Returns an empty name when there is no start surface, as after clear or a failed load.
     */
    public String shadowRegionName() {
        if (start == null) {
            return "";
        }

        // Shape 5 gives "t05s", the shadow of the start shape.
        return NumberFormat.format("t%02ds", start.shape);
    }

    /**
     * Example before encoding, for version 1 with start '3;1.255', goal '4;' and one slot '0;':
     * '1|3;1.255|4;|1|0;|'. Each field, including the last, is followed by '|'.
     */
    public String serialize() {
        if (isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        sb.append(version).append('|');
        sb.append(start.toText()).append('|');
        sb.append(goal.toText()).append('|');
        sb.append(slots.length).append('|');

        for (int i = 0; i < slots.length; i++) {
            sb.append(slots[i].toText()).append('|');
        }

        return NumberFormat.encode(sb.toString());
    }
}
