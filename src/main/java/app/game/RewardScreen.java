package app.game;

import app.ui.BaseDialog;
import app.ui.NoticeDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Tells the player that coins were added: kind 1 for a reward video, 2 for a purchase, 3 for a
 * wheel prize. It uses the skin's drawables only, so it can be built off the render thread.
 */
public class RewardScreen extends NoticeDialog {

    public RewardScreen(GameContext context, int amount, int kind) {
        super(context.getSkin(), context.localize("window_reward_title"),
                context.getWallet().localizeWithArg("window_reward_msg" + kind, Wallet.formatCoins(amount, false)),
                context.localize("but_label_close"), null);
    }

    @Override
    public BaseDialog showCentered(final Stage stage) {
        // MainGame calls this from its delay thread, and scene2d is not thread-safe, so the dialog
        // is added to the stage on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                RewardScreen.super.showCentered(stage);
            }
        });
        return this;
    }
}
