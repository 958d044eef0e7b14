/*
 * Builds a NoticeDialog from localized text. The message key is window_reward_msg followed by the
 * kind, so kind 3 reads window_reward_msg3, filled with the amount from Wallet.formatCoins.
 */
package app.game;

import app.ui.NoticeDialog;

/**
 * Tells the player that coins were added: kind 1 for a reward video, 2 for a purchase, 3 for a
 * wheel prize. It uses the skin's drawables only and creates no texture.
 */
public class RewardScreen extends NoticeDialog {

    public RewardScreen(GameContext context, int amount, int kind) {
        super(context.getSkin(), context.localize("window_reward_title"),
                context.getWallet().localizeWithArg("window_reward_msg" + kind, Wallet.formatCoins(amount, false)),
                context.localize("but_label_close"), null);
    }
}
