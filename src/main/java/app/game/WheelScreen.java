/*
 * Shows the free coin wheel: a background layer and a HUD layer stacked on a stage, with a
 * three-segment SpinWheel below a coin bar. When the wheel stops, the listener calls onWheelStop,
 * which adds the coins, refreshes the bar, starts the purchase delay, locks the wheel and shows
 * the reward dialog. Resize and resume both call onContinue, which rebuilds the whole actor tree,
 * so coinBar and wheel always point at the newest actors.
 */
package app.game;

import app.ui.ScreenMetrics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Free coin wheel, opened from the main screen's spin button while the wheel is available. The
 * index of the segment the wheel stops at is the prize; a prize locks the wheel for
 * PurchaseManager's delay.
 */
public class WheelScreen extends BaseScreen {

    /**
     * Same SpinWheel tuning as the first spinner level: dial size against the bounds, knob size
     * against the dial.
     */
    private static final float WHEEL_SIZE = 0.95f, KNOB_SIZE = 0.31f;

    /**
     * Replaced on each rebuild; onWheelStop refreshes whichever bar is current.
     */
    CoinBar coinBar = null;

    SpinWheel wheel = null;

    /**
     * The clear colour drawn behind the stage each frame.
     */
    Color backgroundColor = new Color(0xe180c3ff);

    /**
     * Only the stop matters here: its value is the prize. The tick sound follows the segments as
     * on the main screen.
     */
    SpinWheel.SpinListener wheelListener = new SpinWheel.SpinListener() {
        @Override
        public void onTick() {
            getContext().playSound(30);
        }

        @Override
        public void onSpinStart() {
        }

        @Override
        public void onSpinStop(int segment) {
            WheelScreen.this.onWheelStop(segment);
        }

        @Override
        public void onSpeedSample(float speed, float spinTime) {
        }

        @Override
        public void onSegmentChange() {
        }

        @Override
        public void onKick(float kickPerSecond) {
        }
    };

    public WheelScreen(MainGame game, int returnMode) {
        // returnMode is the previous screen id that MainGame.showScreen passes along.
        super(game, MainGame.SCREEN_PLAY, returnMode);

        // onContinue sets the input processor again on each rebuilt stage.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * The segment index, 0 to 2, is the prize. 0 wins nothing and leaves the wheel available.
     */
    private void onWheelStop(int prize) {
        if (prize == 0) {
            return;
        }
        GameContext context = getContext();
        // The prize is the coin count, so stopping on segment 2 adds 2 coins.
        int amount = context.getWallet().addCoins(prize);
        coinBar.refresh(amount);
        context.playSound(31);
        // The delay is stored in purchases, so a rebuilt HUD reads isUnlocked and keeps the wheel
        // locked.
        context.getPurchases().startWheelDelay();
        wheel.setInputEnabled(false);
        // Kind 3 selects the wheel-prize message in RewardScreen.
        new RewardScreen(context, amount, 3).showCentered(stage);
    }

    @Override
    public void onContinue() {
        // Also called from resize and resume, so it must build everything from scratch each time.
        createStage();

        Stack stack = new Stack();
        stack.add(buildBackground());
        stack.add(buildHud());
        stage.addActor(stack);

        Gdx.input.setInputProcessor(stage);

        // The Back key, which MainGame catches, reaches this stage through the listener added
        // here.
        addBackKeyListener(stage);
    }

    /**
     * The background follows GameScreen's: the theme image, or the rays over the plain colour
     * when the theme is the gradient (0).
     */
    private Table buildBackground() {
        Table content = new Table();
        // A background index above 0 picks the theme image from Level; 0 uses the rays region from
        // the particles atlas.
        boolean themed = getContext().getSettings().background > 0;
        TextureRegion region = themed ? getContext().getWorld().backRegion : getContext().getWorld().particlesAtlas.findRegion("rays");

        Image ima = new Image(region);
        ima.setName("IMA_background");
        // For a 960 by 540 stage, the image is sized 540 by 960, rotated 90 degrees about its
        // corner and moved to x 960, so it spans x 0 to 960 and y 0 to 540.
        if (themed && stage.getWidth() > stage.getHeight()) {
            ima.setRotation(90);
            ima.setSize(stage.getHeight(), stage.getWidth());
            ima.setPosition(stage.getWidth(), 0);
        } else {
            ima.setSize(stage.getWidth(), stage.getHeight());
            ima.setPosition(0, 0);
        }
        content.addActor(ima);
        return content;
    }

    private Table buildHud() {
        GameContext context = getContext();
        Table content = new Table();

        // The bar strip is the same as on the main and workshop screens; the wheel takes the rest.
        float top = (stage.getWidth() < stage.getHeight()) ? 0.93f : 0.90f;

        // Three segments give the prizes 0, 1 and 2.
        wheel = new SpinWheel(3, WHEEL_SIZE, KNOB_SIZE, wheelListener);
        wheel.setupFromAtlas(ScreenMetrics.relativeRect(stage, 0, 1f, 0, top), context.getWorld().wheelAtlas);
        // A rebuilt stage keeps the wheel locked while the delay runs.
        wheel.setInputEnabled(context.getPurchases().isUnlocked());
        wheel.setShadowVisible(context.getSettings().shadowsOn);
        content.addActor(wheel);

        coinBar = new CoinBar(this, false);
        coinBar.build(context, content, ScreenMetrics.relativeRect(stage, 0, 1f, top, 1f), context.localize("wheel_title"));

        return content;
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1);

        float dt = Gdx.graphics.getDeltaTime();
        stage.act(dt);
        stage.draw();

        // The toast advances after the stage is drawn, with the same frame time.
        if (toast != null) {
            toast.update(dt);
        }
    }

    /**
     * Rebuilds the whole actor tree so the layout follows the new stage size.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        onContinue();
    }

    @Override
    public void resume() {
        super.resume();
        onContinue();
    }
}
