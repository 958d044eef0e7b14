/*
 * Runs the screen where a spin wheel turns over a gradient or image backdrop, with speed and time
 * readouts, a coin bar and a play button. Each onContinue, called from resize and resume, rebuilds
 * the stage from a background table and a HUD table stacked together, then flags the play-button
 * styling to run once in the next render. The wheel reports back through wheelListener: ticks play
 * a sound, kicks vibrate, segment changes may award a coin, and speed samples refresh the labels
 * and records. Spin start and stop switch the backdrop colour cycle between fast and slow.
 */
package app.game;

import app.privacy.CookieConsent;
import app.ui.ButtonStyles;
import app.ui.ButtonUtils;
import app.ui.ColorCycler;
import app.ui.ColorUtils;
import app.ui.ScreenMetrics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;
import app.util.TimeFormat;

/**
 * Main spin screen. Hosts the wheel and HUD and drives the colour‑cycling backdrop.
 */
public class GameScreen extends BaseScreen {

    /**
     * Colour-cycle period in seconds while the wheel rests; onWheelStop restores it after every
     * spin.
     */
    private final float restingPeriod = 6;
    /**
     * Period set by onWheelStart while spinning, so the backdrop cycles twelve times faster (6 /
     * 0.5).
     */
    private final float spinningPeriod = 0.5f;

    ShapeRenderer shapes = new ShapeRenderer();

    CoinBar coinBar = null;

    /**
     * Translucent dark colour for the A labels, which sit offset behind the lighter B labels as a
     * shadow.
     */
    private final static Color labelColorA = new Color(0x404040aa);
    private final static Color labelColorB = new Color(0xe0e0e0ff);

    /**
     * Clear colour for each frame, seen wherever neither the gradient nor a background image
     * covers the screen.
     */
    Color backgroundColor = new Color(0xe180c3ff);

    /**
     * Set by onContinue and cleared by render, which then runs initControls once.
     */
    boolean pendingInit = false;
    SpinWheel wheel = null;

    /**
     * Read from settings in the constructor and again in each onContinue; zero selects the rays
     * image over the animated gradient, any positive value the full-screen background region.
     */
    int backgroundMode = 0;

    boolean vibrationAvailable = true;

    Table contentTable;

    Label rpmLabelA;
    Label timeLabelA;
    Label rpmLabelB;
    Label timeLabelB;

    Rectangle wheelBounds;

    /**
     * Forwards the wheel's callbacks to this screen; it is handed to each SpinWheel that buildHud
     * creates.
     */
    SpinWheel.SpinListener wheelListener = new SpinWheel.SpinListener() {
        @Override
        public void onTick() {
            getContext().playSound(30);
        }

        @Override
        public void onKick(float speed) {
            vibrateForSpeed(speed);
        }

        @Override
        public void onSegmentChange() {
            spawnCoin();
        }

        @Override
        public void onSpeedSample(float speed, float time) {
            updateReadout(speed, time);
        }

        @Override
        public void onSpinStart() {
            GameScreen.this.onWheelStart();
        }

        @Override
        public void onSpinStop(int segment) {
            GameScreen.this.onWheelStop(segment);
        }
    };

    /**
     * Earliest wall-clock millisecond at which vibrateForSpeed may vibrate again.
     */
    long nextVibrateTime = 0;

    ColorCycler colorCycler;

    FPSLogger fpsLogger;

    private Image buttonIcon;
    private Label buttonLabel;
    /**
     * Set from the purchase unlock state by styleSpinButton.
     */
    private boolean canSpin = false;
    Color disabledColor = new Color(0xa0a0a0af);
    Color enabledColor = new Color(0xf4eecdaf);

    /**
     * Reads the background mode and vibrator availability once; onContinue rereads the mode, but
     * vibrator availability stays as probed here.
     */
    public GameScreen(MainGame game, int mode) {
        super(game, MainGame.SCREEN_MENU, mode);
        
	// set stage
	Gdx.input.setInputProcessor(stage);

        // set colors
        Color[] colors = new Color[3];
        colors[0] = new Color(0xdd74ddff);
        colors[1] = new Color(0xeb92a6ff);
        colors[2] = new Color(0xfce065ff);

        // These three colours feed the cycler, and render samples it at corner indexes to paint
        // the gradient.
        colorCycler = new ColorCycler(colors);
        colorCycler.setPeriod(restingPeriod);

        // for performance monitoring
        fpsLogger = new FPSLogger();

        backgroundMode = getContext().getSettings().background;
        vibrationAvailable = Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator);

    }

    /**
     * Runs on each segment change; the stats store decides whether this segment pays out. If it
     * does, the wallet gains one coin and a coin animation three cells wide starts at the wheel
     * centre, carrying the new balance.
     */
    private void spawnCoin() {

        if (getContext().getStats().rollBonus()) {
            getContext().getWallet().addCoins(1);
            float cs = getContext().cellWidth * 3;
            coinBar.spawnCoinFlight(wheel.getCenterX(), wheel.getCenterY(), cs, cs, 1, getContext().getWallet().getCoins());
        }
    }

    /**
     * Finds the play button by the name "but4" given in buildHud, so nothing happens when
     * purchases are locked and the button was never added. Otherwise it adds the icon and label,
     * reapplies the gradient style and starts the icon spin.
     */
    private void styleSpinButton() {
        final GameContext ctx = getContext();

        canSpin = ctx.getPurchases().isUnlocked();
        if (canSpin) {
            TextureRegion icon = ctx.getWorld().findRegion(canSpin ? "coinswheel" : "coinswheelbw");

            TextButton spinButton = (TextButton) stage.getRoot().findActor("but4");

            if (spinButton != null) {
                // Inside this branch canSpin is true, so the icon scale is 1.5 × 0.55 = 0.825 and
                // its offset 0.16.
                float iconSize = (canSpin ? 1.5f : 0.84f) * 0.55f;
                buttonIcon = ButtonUtils.addIcon(spinButton, icon, iconSize, canSpin ? 0.16f : 0.14f, 0.5f);

                buttonLabel = ButtonUtils.addLabel(spinButton, ctx.localize( "wheel_play2"), ctx.getSkin(), "label_tiny", 0.55f, 0.25f, 1);

                Color gradStart = canSpin ? enabledColor : disabledColor;
                // The gradient ends at 80% of the enabled shade, and the bottom edge reuses that
                // end colour.
                Color gradEnd = canSpin ? ColorUtils.shade(enabledColor, 0.8f) : disabledColor;
                Color bottom = gradEnd;

                ButtonStyles.applyStyle(spinButton, ButtonStyles.ButtonStyle.STYLE_CUSTOM, getContext().getWorld().uiAtlas, gradStart, gradEnd, bottom);
                spinButton.setDisabled(!canSpin);

                if (canSpin) {
                    // Centring the origin makes the icon turn in place rather than around its
                    // bottom-left corner.
                    buttonIcon.setOrigin(buttonIcon.getWidth() / 2, buttonIcon.getHeight() / 2);
                    // Each sequence turns the icon 2700 degrees clockwise over 27 seconds, with
                    // each leg shorter than the last. 9999 repeats keep it going for about 75
                    // hours (27 × 9999 s).
                    buttonIcon.addAction(Actions.repeat(9999,
                            Actions.sequence(
                                    Actions.rotateBy(-900, 10f, Interpolation.sine),
                                    Actions.rotateBy(-900, 9f, Interpolation.sine),
                                    Actions.rotateBy(-900, 8f, Interpolation.sine))));
                }

            }
        }

    }

    /**
     * Builds the bottom layer of the stack. Only the content's actors matter, since every image is
     * placed by hand.
     */
    private Table buildBackground() {

        Table content = new Table();

        if (backgroundMode > 0) {
            // background Image
            Image ima = new Image();
            ima.setDrawable(new TextureRegionDrawable(getContext().getWorld().backRegion));
            ima.setName("IMA_background");

            if (stage.getWidth() > stage.getHeight()) {
                // Rotating 90 degrees about the default bottom-left origin swings the image left
                // of its position. It therefore gets swapped width and height and is placed at the
                // right edge, so the portrait artwork covers the whole landscape stage.
                ima.setRotation(90);
                ima.setSize(stage.getHeight(), stage.getWidth());
                ima.setPosition(stage.getWidth(), 0);
            } else {
                ima.setSize(stage.getWidth(), stage.getHeight());
                ima.setPosition(0, 0);
            }
            content.addActor(ima);

        } else {
            // In mode 0 the rays image lies over the gradient that render paints before drawing
            // the stage.
            Image ima = new Image(getContext().getWorld().particlesAtlas.findRegion("rays"));

            ima.setName("IMA_background");
            ima.setSize(stage.getWidth(), stage.getHeight());
            ima.setPosition(0, 0);
            content.addActor(ima);
        }

        return content;
    }

    /**
     * Places everything as free actors on one table: four readout labels, the wheel, the play
     * button when unlocked and the coin bar. Screen areas come from fractions of the stage size.
     */
    private Table buildHud() {

        GameContext context = getContext();

        // part of the screen coordinates where different stuff is drawn
        // portrait differs completely from landscape mode

        Rectangle top_rect, wheel_rect, ad_rect;

        float DW = stage.getWidth();
        float DH = stage.getHeight();

        float pad = 0.05f;

        // The top bar takes the top 7% of the height in portrait and the top 10% in landscape; the
        // wheel area is the whole stage in both.
        if (DW < DH) {
            // portrait
            top_rect = createRect(0, 1f, 0.930f, 1.0f);
            wheel_rect = createRect(0, 1f, 0.000f, 1.0f);
            ad_rect = createRect(0, 1.0f, 0.0f, 0.3f);

        } else {
            // landscape mode

            top_rect = createRect(0, 1f, 0.900f, 1.0f);
            wheel_rect = createRect(0, 1f, 0.000f, 1.0f);
            ad_rect = createRect(0.60f, 1.0f, 0.000f, 0.900f);

        }

        // main menu table
        Table content = new Table();

        // Margin from the left and bottom edges, 5% of the stage width; for example, 36 px on a
        // 720-wide stage.
        float x = DW * pad; // 5% break rim
        // ysh lifts the rpm row 1.25 cells above the time row.
        float ysh = 1.25f * context.cellHeight;
        // Shadow offset: 8% of a cell width, but never less than one pixel.
        float sh = context.cellWidth * 0.08f;
        if (sh <= 1) {
            sh = 1;
        }

        Label label = null;
        // Each readout is a pair. The A label is drawn in translucent dark, shifted sh right and
        // sh down. The B label is added later in light grey at the unshifted spot, so it draws on
        // top as the face.
        rpmLabelA = label = new Label("", context.getSkin(), "label_small");
        label.setColor(labelColorA);
        label.setPosition(x + sh, ysh + x - sh);
        content.addActor(label);

        label = timeLabelA = new Label("", context.getSkin(), "label_small");
        label.setColor(labelColorA);
        label.setPosition(x + sh, 0 + x - sh);
        content.addActor(label);

        label = rpmLabelB = new Label("", context.getSkin(), "label_small");
        label.setColor(labelColorB);
        label.setPosition(x, ysh + x);
        content.addActor(label);

        label = timeLabelB = new Label("", context.getSkin(), "label_small");
        label.setColor(labelColorB);
        label.setPosition(x, 0 + x);
        content.addActor(label);

        TextureAtlas sprites = context.getWorld().getCurrentSpinnerAtlas();
        // Unknown spinner ids fall back to the first level. Ids from 1000 on give the special
        // preset, which is skinned from the saved design instead of the spinner atlas.
        WheelLevels.LevelConfig preset = WheelLevels.findLevel(context.getSettings().spinner);

        wheelBounds = wheel_rect;
        wheel = new SpinWheel(preset.segments, preset.sizeScale, preset.knobScale, wheelListener);
        if (preset.special) {
            // Now choose design from Settings
            Design design = context.getSettings().loadCurrentDesign();
            // With no stored design, or an empty one, the special wheel gets no setup call here.
            if (design != null && !design.isEmpty()) {
                TextureAtlas.AtlasRegion base = context.getWorld().piecesAtlas.findRegion(design.shadowRegionName());
                Texture fg = game.loadSlotTexture(design, 1);
                Texture bg = game.loadSlotTexture(design, 2);
                wheel.setupFromTextures(wheel_rect, base, fg, bg);
            }
        } else {
            wheel.setupFromAtlas(wheel_rect, sprites);
        }

        wheel.setInputEnabled(true);
        wheel.setShadowVisible(context.getSettings().shadowsOn);
        content.addActor(wheel);

        // "spin" button in the bottom right
        boolean enabled = context.getPurchases().isUnlocked();
        // The play button exists only when purchases are unlocked; styleSpinButton relies on this
        // when it searches by name.
        if (enabled) {
            float x2 = 20.0f * context.cellWidth;
            float y2 = 4.0f * context.cellHeight;

            Color gradStart = enabled ? enabledColor : disabledColor;
            Color gradEnd = enabled ? ColorUtils.shade(enabledColor, 0.8f) : disabledColor;

            TextButton button = new TextButton("    " + context.localize( "wheel_play"), context.getSkin(), "button_big");
            ButtonStyles.applyScale(button, 0.75f);

            button.setName("but4");
            // Sits at the bottom right, 20 cells wide and 4 tall, inset by the same margin x as
            // the labels.
            button.setPosition(DW - x - x2, x);
            button.setSize(x2, y2);
            ButtonStyles.applyStyle(button, ButtonStyles.ButtonStyle.STYLE_CUSTOM, getContext().getWorld().uiAtlas, gradStart, gradEnd, gradEnd);
            button.setDisabled(!enabled);

            button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Checks the unlock again at click time before switching to the play
                            // screen in the current mode.
                            if (getContext().getPurchases().isUnlocked()) {
                                game.showScreen(MainGame.SCREEN_PLAY, mode);
                            }
                        }
                    });
            content.addActor(button);
        }

        // create the coin bar
        coinBar = new CoinBar(this, true);
        coinBar.build(context, content, top_rect, "");

        return content;
    }

    private String formatTime(float f, String units) {
        // The rules and their examples live in TimeFormat, shared with StatsDialog.
        return TimeFormat.format(f, units);
    }

    private void initControls() {
        styleSpinButton();
    }

    /**
     * Slows the colour cycle and credits the spin duration to the stats, truncated to whole
     * seconds, so 12.9 becomes 12.
     */
    private void onWheelStop(int segment) {
        GameContext context = getContext();
        colorCycler.setPeriod(restingPeriod);
        context.getStats().addSpinTime((int) wheel.getSpinTime());
    }

    /**
     * Vibrates for a time proportional to wheel speed, at most once per window. For example, speed
     * 2000 with vibrationForce 0.5 gives 2000 / 100 × 0.5 = 10 ms. Results under 1 ms or over 50
     * ms are clamped to those bounds.
     */
    public void vibrateForSpeed(float vm) {

        if (getContext().getSettings().vibrationOn) {

            long time = System.currentTimeMillis();
            long d = nextVibrateTime - time;
            if (d <= 0) {
                float factor = getContext().getSettings().vibrationForce;
                float ms = (vm / 100f) * factor;
                if (ms <= 1) {
                    ms = 1;
                }
                if (ms >= 50) {
                    ms = 50;
                }
                // An exception from the platform vibrate call is caught and ignored, so the kick
                // carries on without vibrating.
                try {
                    if (vibrationAvailable) {
                        Gdx.input.vibrate((int) ms);
                    }
                } catch (Exception ex) {
                }
                // Gap before the next vibration: 100 ms at force 0, 75 ms at 0.5 and 50 ms at 1.
                float time2 = 50 + (1 - factor) * 50;
                nextVibrateTime = time + (long) time2;
            }
        }
    }

    /**
     * Rebuilds the whole UI. The background mode is read from settings first, so buildBackground
     * sees the current value.
     */
    @Override
    public void onContinue() {

        // check mode again (might have changed)
        backgroundMode = getContext().getSettings().background;

        // check stage
        createStage();

        Stack stack = new Stack();
        stack.add(buildBackground());
        // The HUD stacks above the background, and contentTable keeps a reference to it.
        stack.add(contentTable = buildHud());
        stage.addActor(stack);

        // set stage
        Gdx.input.setInputProcessor(stage);

        addBackKeyListener(stage);

        // deferred initialisation, done in the next render call
        pendingInit = true;

        showLog(true);

        // Shows the privacy dialog when the price provider has consent enabled and CookieConsent
        // reports it is still needed.
        if ( game.priceProvider.consentEnabled && CookieConsent.needsConsent(game.context) ) { showPrivacy(false); }
        
    }

    /**
     * Each frame clears to the flat colour and paints the gradient in mode 0. It then acts and
     * draws the stage over it, updates any toast, and last runs the deferred button setup.
     */
    @Override
    public void render(float delta) {

        ScreenUtils.clear(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1);

        float dt = Gdx.graphics.getDeltaTime();
        if (backgroundMode == 0) {
            colorCycler.update(dt);
            shapes.begin(ShapeRenderer.ShapeType.Filled);
            // ShapeRenderer blends the four corner colours, given as bottom-left, bottom-right,
            // top-right and top-left, across the full stage.
            shapes.rect(0, 0, stage.getWidth(), stage.getHeight(), colorCycler.getColor(0), colorCycler.getColor(0), colorCycler.getColor(2), colorCycler.getColor(3));
            shapes.end();
        }

        // stage
        stage.act(dt);
        stage.draw();

        if (toast != null) {
            toast.update(Gdx.graphics.getDeltaTime());
        }

        // Clearing the flag before the call limits the setup to one run per rebuild.
        if (pendingInit) {
            pendingInit = false;
            initControls();
        }
    }

    /**
     * A resize rebuilds everything, so the layout fractions are recomputed for the new size.
     */
    @Override
    public void resize(int width, int height) {
        // setup the screen
        super.resize(width, height);
        // the screen element mapping is handled on refreshment..
        onContinue();
    }

    @Override
    public void resume() {
        super.resume();
        // create/activate controls
        onContinue();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void dispose() {
        super.dispose();
        shapes.dispose();
    }

    /**
     * Truncates speed to whole rpm for both display and records. Both label pairs get identical
     * text, keeping shadow and face aligned.
     */
    public void updateReadout(float vm, float t) {
        // update the display
        String vm_str = "";
        String t_str = "";
        int vm2 = (int) vm;
        vm_str = vm2 + " rpm";
        rpmLabelA.setText(vm_str);
        rpmLabelB.setText(vm_str);

        // Times up to 0.01 show blank; others are formatted with units "hms".
        t_str = (t <= 0.01f) ? "" : formatTime(t, "hms");
        timeLabelA.setText(t_str);
        timeLabelB.setText(t_str);

        // records the maximum achieved rpm and time
        getContext().getStats().recordMaxima(vm2, (int) t);
    }

    private void onWheelStart() {
        colorCycler.setPeriod(spinningPeriod);
    }

    private Rectangle createRect(float x1, float x2, float y1, float y2) {
        return ScreenMetrics.relativeRect(stage, x1, x2, y1, y2);
    }

    public void showCoins(int coins) {
        coinBar.refresh(coins);
    }

    /**
     * Updates only the shadow of the current wheel; a later rebuild reads shadowsOn again anyway.
     */
    public void applySettings() {
        if (wheel != null) {
            wheel.setShadowVisible(game.context.getSettings().shadowsOn);
        }
    }

    /**
     * The wheel counts as spinning at an angular velocity of at least 1; before the first build
     * the wheel is null and this returns false.
     */
    public boolean isSpinning() {
        return wheel != null && wheel.angularVelocity >= 1f;
    }

}
