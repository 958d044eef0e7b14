/*
 * Holds the fixed table of wheel levels and looks one up by id. Each entry gives a segment count,
 * dial scale, knob scale and coin cost, and a cost of zero marks the level free from the start.
 * findLevel returns the shared table entry for a known id and a newly built special preset for ids
 * of 1000 and above. Any other id gets the first entry.
 */
package app.game;

/**
 * Declarative wheel tuning: each level defines segments, dial size, knob size and unlock cost. Ids from
 * 1000 on get a special preset.
 * 
 */
public class WheelLevels {

    /**
     * Configuration for a single wheel level.
     */
    public static class LevelConfig {

        public int id;
        public int segments;
        public float sizeScale;
        public float knobScale;
        public int unlockAt;
        public boolean free;
        public boolean special = false;

        public LevelConfig(int id, int segments, float sizeScale, float knobScale, int unlockAt) {
            this.id = id;
            this.segments = segments;
            this.sizeScale = sizeScale;
            this.knobScale = knobScale;
            this.unlockAt = unlockAt;
            // free starts true only for a cost of zero; unlock can set it later, and nothing here
            // resets it.
            this.free = (unlockAt == 0);
            this.special = false;
        }

        /**
         * Copies every field except special, which the copy always starts as false.
         */
        public LevelConfig(LevelConfig c) {
            this.id = c.id;
            this.segments = c.segments;
            this.sizeScale = c.sizeScale;
            this.knobScale = c.knobScale;
            this.unlockAt = c.unlockAt;
            this.free = c.free;
            this.special = false;
        }

        /**
         * Mutates this instance. On an entry returned by findLevel, that changes the shared static
         * table for every later lookup.
         */
        public void unlock() {
            free = true;
        }

    }

    /**
     * Ordered by unlock cost, not by id. The 36 ids are 1 to 36, each used once, and lookups match
     * the id field, so position matters only for index 0, the fallback.
     */
    public static final LevelConfig[] levels = new LevelConfig[]{
        // initially unlocked
        new LevelConfig(1, 3, 0.95f, 0.310f, 0), // unlocked from start
        new LevelConfig(15, 3, 0.95f, 0.320f, 0), // unlocked from start

        new LevelConfig(5, 3, 0.95f, 0.310f, 0),
        new LevelConfig(7, 3, 0.95f, 0.310f, 30),
        new LevelConfig(2, 2, 0.950f, 0.345f, 30),

        new LevelConfig(4, 3, 0.95f, 0.320f, 30),
        new LevelConfig(3, 3, 0.95f, 0.320f, 30),
        new LevelConfig(32, 3, 0.95f, 0.320f, 30),

        // 50 coins
        new LevelConfig(24, 3, 0.95f, 0.260f, 50),
        new LevelConfig(25, 3, 0.95f, 0.405f, 50),
        new LevelConfig(26, 3, 0.95f, 0.405f, 50),

        // 75 coins
        new LevelConfig(16, 3, 0.95f, 0.280f, 75),
        new LevelConfig(17, 3, 0.95f, 0.280f, 75),

        // 100 coins
        new LevelConfig(36, 3, 0.95f, 0.280f, 100),

        // 125 coins 
        new LevelConfig(27, 3, 0.95f, 0.310f, 125),
        new LevelConfig(28, 3, 0.95f, 0.320f, 125),
        new LevelConfig(29, 3, 0.95f, 0.290f, 125),
        new LevelConfig(6, 3, 0.95f, 0.290f, 125),
        new LevelConfig(14, 3, 0.95f, 0.300f, 125),
        new LevelConfig(8, 3, 0.95f, 0.350f, 125),
        new LevelConfig(18, 3, 0.95f, 0.290f, 125),
        new LevelConfig(21, 3, 0.95f, 0.462f, 125),
        new LevelConfig(19, 3, 0.90f, 0.330f, 125),
        new LevelConfig(20, 3, 0.98f, 0.315f, 125),
        new LevelConfig(11, 3, 0.95f, 0.310f, 125),

        // 200 coins 
        new LevelConfig(12, 3, 0.95f, 0.320f, 200),
        new LevelConfig(22, 3, 0.95f, 0.350f, 200),
        new LevelConfig(23, 3, 0.95f, 0.300f, 200),
        new LevelConfig(30, 3, 0.95f, 0.290f, 200),
        new LevelConfig(31, 3, 0.95f, 0.290f, 200),
        new LevelConfig(33, 3, 0.95f, 0.310f, 200),

        // 250 coins 
        new LevelConfig(34, 3, 0.95f, 0.366f, 250),
        new LevelConfig(35, 3, 0.95f, 0.366f, 250),
        new LevelConfig(9, 2, 0.95f, 0.350f, 250),

        // 350 coins 
        new LevelConfig(13, 2, 0.95f, 0.310f, 350),

        // 500 coins 
        new LevelConfig(10, 2, 0.95f, 0.330f, 500),};

    /**
     * Find wheel level configuration by id.
     */
    public static LevelConfig findLevel(int id) {

        // Built fresh on each call, so special presets never share state. It reuses id 1 and has
        // a dial larger than its bounds.
        if (id >= 1000) {
            // special preset
            LevelConfig c = new LevelConfig(1, 3, 1.02f, 0.265f, 0);
            // The special flag makes buildHud skin the wheel from the saved design.
            c.special = true;
            return c;
        }

        for (int i = 0; i < levels.length; i++) {
            if (levels[i].id == id) {
                return levels[i];
            }
        }

        // Any other id, such as 0 or 37, falls back to the level with id 1.
        return levels[0];
    }

}
