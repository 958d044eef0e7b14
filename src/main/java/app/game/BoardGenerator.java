/*
 * Builds puzzle Design objects: one fixed default layout, and random layouts drawn from the
 * context's shared Random with shapes and texture words limited by the player's unlocked progress.
 * generateRandom fills the start, goal and three slots through randomCell, which uses randomFill
 * and randomWord for paints. It also maps a progress level to a coin reward and hands out fixed
 * placements for mode 1.
 */
package app.game;

import java.util.Random;

import app.ui.ColorIds;

public class BoardGenerator {
    static private float baseScale = 0.26f;

    // Позиция и мащаб на предварително зададено място
    static public class Placement {
        public float posX, posY, scale;

        public Placement(float posX, float posY, float scale) {
            this.posX = posX;
            this.posY = posY;
            this.scale = scale;
        }
    }

    /**
     * The first placement uses the base scale 0.26 and the other three use 1.06 × 0.26 ≈ 0.276.
     * getPreset returns these shared instances, and their public fields are mutable, so a caller
     * that edits one changes it for every later call.
     */
    private final static Placement[] presets = new Placement[] {
            new Placement(0.500f, 0.501f, (1.00f * baseScale)),

            new Placement(0.505f, 0.196f, (1.06f * baseScale)),

            new Placement(0.239f, 0.657f, (1.06f * baseScale)),

            new Placement(0.773f, 0.657f, (1.06f * baseScale))
    };
    //------------------------------------------------------------------------------------------------------------------
    static public Design createDefault() {
        // allocate(3) must run before the slots array is indexed. The three slots get shape 4 with
        // no paint, the goal gets shape 3 with no paint, and the start gets a solid dark paint.
        Design design = new Design(); design.allocate(3);
        design.start.shape = 1;
        design.start.paint = new Design.Paint(Design.PaintType.SOLID, 0xff202020);
        design.goal = new Design.Surface(3, null);

        design.slots[0] = new Design.Surface(4, null);
        design.slots[1] = new Design.Surface(4, null);

        design.slots[2] = new Design.Surface(4, null);

        return design;
    }
    //------------------------------------------------------------------------------------------------------------------
    // Основно
    static public Design generateRandom(GameContext context) {
        // r is in 1..100, so r < 50 picks the matched-slot branch 49 times in 100 and the
        // independent branch 51 times.
        int r = context.getRandom().nextInt(100) + 1;

        Design design = new Design(); design.allocate(3);
        design.start.shape = 1;
        design.start.paint = randomFill(context);
        design.goal = randomCell(context, design.start.paint);

        if(r < 50) {
            design.slots[0] = randomCell(context, design.start.paint);
            // Slots 1 and 2 are built with the copy constructor from slot 0, so all three start
            // alike but are separate objects.
            design.slots[1] = new Design.Surface(design.slots[0]); design.slots[2] = new Design.Surface(design.slots[0]);
        } else {
            // With no base paint, randomCell always takes its unlocked-shape branch for these.
            design.slots[0] = randomCell(context, null);
            design.slots[1] = randomCell(context, null);
            design.slots[2] = randomCell(context, null);
        }
        return design;
    }

    // Без базово запълване или при половината от случаите избира отключен брой точки
    private static Design.Surface randomCell(GameContext context, Design.Paint basePaint) {
        Random r = context.getRandom();

        // Both rolls are in 1..100. The low-shape branch needs r1 < 50 (49 in 100), and inside it
        // r2 < 50 reuses the base paint.
        int r1 = r.nextInt(100) + 1, r2 = r.nextInt(100) + 1;

        Design.Surface cell = new Design.Surface();

        if(r1 < 50 && basePaint != null) {
            // Shape is 1–2 here and 3–10 in the other branch.
            cell.shape = r.nextInt(2) + 1;
            if(r2 < 50) cell.paint = basePaint; else cell.paint = randomFill(context);
        } else {
            // Draws a shape up to 20 times and checks each against progress category 1, using the
            // shape number as text. If none is unlocked, the last draw is kept.
            int attempts = 20;
            while(attempts > 0) {
                cell.shape = r.nextInt(8) + 3; cell.paint = null;
                if(context.getProgress().isUnlocked(1, "" + cell.shape)) break;
                attempts--;
            }
        }

        return cell;
    }

    private static Design.Paint randomFill(GameContext context) {
        Random r = context.getRandom();
        int r1 = r.nextInt(100) + 1;

        Design.Paint paint = new Design.Paint();

        // r1 is in 1..100, so a texture word is used 59 times in 100 and a picked color 41 times.
        if (r1 < 60)
            paint.setTexture(randomWord(context));
        else
            paint.setColor(ColorIds.pick(r));

        return paint;
    }

    private static String randomWord(GameContext context) {
        Random r = context.getRandom();
        int r1 = r.nextInt(100) + 1;
        // Glass words are chosen when r1 >= 50 (51 in 100) and checked under unlock category 4.
        // Plain textures are checked under category 3.
        boolean glass = r1 >= 50;
        String[] choices = glass ? WordLists.allGlass : WordLists.allTextures;

        String result = choices[0];
        int attempts = 20;
        // The loop always runs at least once, so the choices[0] start value is always replaced,
        // and the list must be non-empty for nextInt. After 20 locked draws the last word is
        // returned anyway.
        while(attempts > 0) {
            result = choices[r.nextInt(choices.length)];
            if((context.getProgress().isUnlocked(glass ? 4 : 3, result))) break;
            attempts--;
        }
        return result;
    }
    //------------------------------------------------------------------------------------------------------------------
    static public int rewardForTier(int progressLevel) {
        // Levels 9 and 10 pay 50, every other level from 5 up (including 11 and above) pays 25,
        // and below 5 pays nothing. For example, level 7 gives 25.
        if (progressLevel == 9 || progressLevel == 10)
            return 50;
        if (progressLevel >= 5)
            return 25;
        return 0;
    }

    /**
     * Only mode 1 has presets. Any other mode, or an index outside 0..3, yields null, which
     * callers must handle.
     */
    static public Placement getPreset(int mode, int presetIndex) {
        // noinspection all
        return (mode == 1 && presetIndex >= 0 && presetIndex < presets.length) ?  presets[presetIndex] : null;
    }

    public static boolean isSpecial(int mode) {
        return mode == 1 || mode == 2;
    }

}
