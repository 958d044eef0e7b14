/*
 * Tests how ContextThemeProvider draws a design into board and knob bitmaps on Android, using
 * Robolectric's native graphics. setUp gives libGDX a headless file system, mock graphics and a
 * mocked GL, and makes the mocked Application queue every posted runnable in posted instead of
 * running it. render then runs the single queued job by hand, and UploadShadow catches the bitmap
 * that job passes to GLUtils.texImage2D so its pixels can be read.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.quarzo.fidgetspinner.AppGlobal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.game.BoardGenerator;
import app.game.Design;
import app.platform.AssetContext;

/**
 * The Android host's part, under Robolectric with a real Canvas. Gdx is headless with GL
 * mocked; the runnables PieceRenderer posts to the GL thread are run here, and the bitmap handed to
 * GLUtils.texImage2D is kept by a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppGlobal.class, shadows = ContextThemeProviderTest.UploadShadow.class)
public class ContextThemeProviderTest {

    @Implements(GLUtils.class)
    public static class UploadShadow {
        /**
         * Static so the shadowed upload and the test share it; each upload overwrites it with the
         * latest bitmap.
         */
        static Bitmap uploaded;

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploaded = bitmap;
        }
    }

    /**
     * Opaque ARGB colours for the start and goal surfaces, compared pixel by pixel.
     */
    static final int START = 0xffc02020, GOAL = 0xff2040c0;

    private final List<Runnable> posted = new ArrayList<Runnable>();
    private ContextThemeProvider provider;

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        Gdx.graphics = new MockGraphics();
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
        Gdx.app = mock(Application.class);
        // postRunnable only stores the job, so nothing is drawn until render runs it.
        doAnswer(call -> posted.add(call.getArgument(0))).when(Gdx.app).postRunnable(any());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new ContextThemeProvider(activity, new AssetContext());
    }

    /** Asks for the slot's texture, runs the posted render and gives the bitmap it uploaded. */
    private Bitmap render(Design design, int who) {
        Texture texture = provider.loadSlotTexture(design, who);
        // Each texture request must queue exactly one job, and the uploaded bitmap must be as wide
        // as the Texture returned beforehand.
        assertEquals(1, posted.size());
        posted.remove(0).run();
        assertEquals(texture.getWidth(), UploadShadow.uploaded.getWidth());
        return UploadShadow.uploaded;
    }

    @Test
    public void drawsTheBoardAndKnobOfADesign() {
        // An empty design gives no texture and queues no work.
        assertNull(provider.loadSlotTexture(new Design(), 1));
        assertTrue(posted.isEmpty());

        Design design = BoardGenerator.createDefault();
        design.start.paint = new Design.Paint(Design.PaintType.SOLID, START);
        design.goal = new Design.Surface(1, new Design.Paint(Design.PaintType.SOLID, GOAL));

        Bitmap board = render(design, 1);
        assertEquals(600, board.getWidth());
        // Below the middle, on the board and clear of the pieces (presets 0..3 of mode 1).
        assertEquals(START, board.getPixel(300, 520));
        // The goal piece sits at preset 0: the centre of the board, 156 px wide.
        assertEquals(GOAL, board.getPixel(300, 300));

        Bitmap knob = render(design, 2);
        // The knob is 260 wide and its centre, 130,130, shows the goal colour.
        assertEquals(260, knob.getWidth());
        assertEquals(GOAL, knob.getPixel(130, 130));
    }
}
