/*
 * Boots the real game on libGDX's headless backend with sized mock graphics and a mocked GL, then
 * lets a test thread drive it. Everything that touches the scene graph goes through call, which
 * posts work to the render thread and blocks until it finishes. Errors raised on the render thread
 * are stored in failure and rethrown by check on the next call from the test. Touch input is given
 * in stage coordinates, converted to screen coordinates and fed to the current screen's stage.
 * Each harness uses its own preferences directory; restart reuses it so saved state carries over,
 * and stop deletes it.
 */
package app;

import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.mockito.Mockito;

import app.game.BaseScreen;
import app.game.GameContext;
import app.game.MainGame;
import app.render.FidgetSpinnerTheme;

/**
 * Runs the real game headless for tests: GL20 mocked (shaders and programs are created and
 * compile and link), a 540x960 screen at 60 frames a second, preferences in a directory of their own, and the render thread reachable.
 */
public class GameHarness {
    public static final int WIDTH = 540, HEIGHT = 960;

    public final RecordingHost host;
    public final MainGame game;
    private final String prefsDir;
    private final HeadlessApplication app;
    /**
     * Written on the render thread and read on the test thread, so it is volatile.
     */
    private volatile Throwable failure;

    /**
     * The HeadlessApplication constructor starts its own main-loop thread, which calls create; the
     * constructor waits on the latch for up to 30 seconds before returning.
     */
    private GameHarness(RecordingHost host, String prefsDir) {
        this.host = host;
        this.prefsDir = prefsDir;
        this.game = new FidgetSpinnerTheme(host);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        final CountDownLatch created = new CountDownLatch(1);
        app = new HeadlessApplication(new ApplicationListener() {
            @Override public void create() {
                try {
                    // Graphics and GL must be replaced before game.create so that the game sees
                    // the 540x960 size and the mocked GL from its first call.
                    setUpGraphics();
                    game.create();
                } catch (Throwable t) {
                    failure = t;
                }
                // The latch is counted down even when create fails, so the constructor returns and
                // check rethrows instead of timing out.
                created.countDown();
            }
            @Override public void resize(int w, int h) { game.resize(w, h); }
            @Override public void render() {
                try {
                    game.render();
                } catch (Throwable t) {
                    // Only the first failure is kept, so a later error does not hide the cause;
                    // the rethrow still lets the error reach the backend's loop.
                    if (failure == null) failure = t;
                    throw t;
                }
            }
            @Override public void pause() { game.pause(); }
            @Override public void resume() { game.resume(); }
            @Override public void dispose() { game.dispose(); }
        }, config);
        await(created);
        check();
    }

    public static GameHarness start() {
        return start(new RecordingHost());
    }

    public static GameHarness start(RecordingHost host) {
        // A random directory per harness keeps tests from sharing preferences; stop deletes it
        // under user.home.
        return new GameHarness(host, ".spinner-test-prefs/" + UUID.randomUUID() + "/");
    }

    /** Stops the game and starts a new one on the same preferences and host, as a restart. */
    public GameHarness restart() {
        stopApp();
        return new GameHarness(host, prefsDir);
    }

    public void stop() {
        stopApp();
        deleteTree(new File(System.getProperty("user.home"), prefsDir));
    }

    /**
     * Joins the backend's private main-loop thread for up to 10 seconds, so the next harness does
     * not start while the old loop still uses the static Gdx fields.
     */
    private void stopApp() {
        if (isRunning()) {
            app.exit();
        }
        try {
            Field thread = HeadlessApplication.class.getDeclaredField("mainLoopThread");
            thread.setAccessible(true);
            ((Thread) thread.get(app)).join(10000);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the backend's private running flag, which turns false once the main loop ends after
     * exit.
     */
    public boolean isRunning() {
        try {
            Field running = HeadlessApplication.class.getDeclaredField("running");
            running.setAccessible(true);
            return running.getBoolean(app);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public GameContext context() {
        return game.context;
    }

    public BaseScreen screen() {
        // getScreen is read on the render thread so the screen is not read in the middle of a
        // frame.
        return call(() -> (BaseScreen) game.getScreen());
    }

    public Stage stage() {
        return screen().getStage();
    }

    /** Runs on the render thread and waits for it. */
    public void run(Runnable r) {
        call(() -> {
            r.run();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T call(Callable<T> c) {
        // A failure from an earlier frame is reported here before any new work runs.
        check();
        // Already on the render thread: posting and then waiting would deadlock, because that
        // thread cannot run the posted task while it is blocked, so the callable runs inline.
        if (Thread.currentThread().getName().equals("HeadlessApplication")) {
            try {
                return c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // One-element arrays are used as holders the posted lambda can write to, since it cannot
        // assign captured locals.
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        app.postRunnable(() -> {
            try {
                result[0] = c.call();
            } catch (Throwable t) {
                error[0] = t;
            }
            done.countDown();
        });
        // The posted task runs during the render thread's next pass over posted runnables; a wait
        // longer than 30 seconds throws.
        await(done);
        if (error[0] != null) {
            throw new RuntimeException(error[0]);
        }
        return (T) result[0];
    }

    /** Waits until n more frames have been rendered. */
    public void frames(int n) {
        // With the frame id at 40 and n = 2, this waits until frame 42, for at most 10 seconds.
        long target = Gdx.graphics.getFrameId() + n;
        waitUntil(() -> Gdx.graphics.getFrameId() >= target, 10000);
        check();
    }

    public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 10 ms; an interrupt ends the wait with false.
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last test after the deadline, so a condition that becomes true at the very end still
        // counts.
        return condition.getAsBoolean();
    }

    public Actor find(String name) {
        return call(() -> stage().getRoot().findActor(name));
    }

    public <T extends Actor> List<T> findAll(Class<T> type) {
        return call(() -> {
            List<T> found = new ArrayList<T>();
            collect(stage().getRoot(), type, found);
            return found;
        });
    }

    public <T extends Actor> T findFirst(Class<T> type) {
        List<T> all = findAll(type);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Substring match over a depth-first walk, so "100" also matches a label reading "1000"; the
     * first match found wins.
     */
    public Label findLabel(String textPart) {
        for (Label label : findAll(Label.class)) {
            if (label.getText().toString().contains(textPart)) return label;
        }
        return null;
    }

    public TextButton findButton(String textPart) {
        for (TextButton button : findAll(TextButton.class)) {
            if (button.getText().toString().contains(textPart)) return button;
        }
        return null;
    }

    /** A tap at the actor's centre, through the stage. */
    public void click(Actor actor) {
        // The centre is converted on the render thread, where actor bounds are current; frames(1)
        // then lets listeners and actions react before the next step.
        Vector2 p = call(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touchDown(p.x, p.y);
        touchUp(p.x, p.y);
        frames(1);
    }

    public void touchDown(float x, float y) {
        // Stage.touchDown takes screen coordinates, with y pointing down, so stage points are
        // converted first; pointer 0, button 0.
        run(() -> { Vector2 s = toScreen(x, y); stage().touchDown((int) s.x, (int) s.y, 0, 0); });
    }

    public void touchDragged(float x, float y) {
        run(() -> { Vector2 s = toScreen(x, y); stage().touchDragged((int) s.x, (int) s.y, 0); });
    }

    public void touchUp(float x, float y) {
        run(() -> { Vector2 s = toScreen(x, y); stage().touchUp((int) s.x, (int) s.y, 0, 0); });
    }

    /** A counter-clockwise drag of 300 degrees round the centre c at radius r, then release. */
    public void fling(Vector2 c, float r) {
        touchDown(c.x + r, c.y);
        for (int i = 1; i <= 12; i++) {
            double a = Math.toRadians(i * 25);
            touchDragged(c.x + r * (float) Math.cos(a), c.y + r * (float) Math.sin(a));
            frames(1);
        }
        touchUp(c.x + r * (float) Math.cos(Math.toRadians(300)), c.y + r * (float) Math.sin(Math.toRadians(300)));
    }

    public void key(int keycode) {
        run(() -> {
            Stage stage = stage();
            stage.keyDown(keycode);
            stage.keyUp(keycode);
        });
        frames(1);
    }

    private Vector2 toScreen(float x, float y) {
        return stage().stageToScreenCoordinates(new Vector2(x, y));
    }

    /**
     * Pre-order walk, parents before children, so findFirst returns the outermost match that comes
     * first in child order.
     */
    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    private void setUpGraphics() throws Exception {
        // Reports a fixed 540x960 size for both the logical and the back-buffer dimensions.
        MockGraphics sized = new MockGraphics() {
            @Override public int getWidth() { return WIDTH; }
            @Override public int getHeight() { return HEIGHT; }
            @Override public int getBackBufferWidth() { return WIDTH; }
            @Override public int getBackBufferHeight() { return HEIGHT; }
        };
        sized.setForegroundFPS(60);
        // The private graphics field of the running application and the static Gdx.graphics are
        // both replaced, so every caller sees the same sized instance.
        Field graphics = HeadlessApplication.class.getDeclaredField("graphics");
        graphics.setAccessible(true);
        graphics.set(Gdx.app, sized);
        Gdx.graphics = sized;
        int[] textureHandles = {0};
        GL20 gl = mock(GL20.class, Mockito.withSettings().defaultAnswer(invocation -> {
            String name = invocation.getMethod().getName();
            // A non-zero handle is needed for shaders and programs to count as created.
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
            // Each texture gets a handle of its own, so a disposed one reads 0.
            if (name.equals("glGenTexture")) return ++textureHandles[0];
            // Writes 1 into the status buffer for compile and link queries so every shader
            // compiles and links; other queries write nothing.
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) invocation.getArgument(1) == GL20.GL_COMPILE_STATUS
                    || (int) invocation.getArgument(1) == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) invocation.getArgument(2)).put(0, 1);
            }
            // All other calls return Mockito's defaults: 0, false or null.
            return Mockito.RETURNS_DEFAULTS.answer(invocation);
        }));
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    private void check() {
        if (failure != null) throw new RuntimeException("game failed", failure);
    }

    private static void await(CountDownLatch latch) {
        try {
            // A latch not reached within 30 seconds means the render thread is stuck or dead.
            if (!latch.await(30, TimeUnit.SECONDS)) throw new RuntimeException("render thread did not answer");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a directory that is
     * not empty; failed deletes are ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        file.delete();
    }
}
