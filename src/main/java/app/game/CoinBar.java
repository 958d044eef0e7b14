/*
 * Builds and drives a screen's top bar: a translucent shade, either a title image or a back button
 * with a title label, a menu button, three extra buttons on the title screen, and the coin balance
 * shown as a label, coin icon and plus icon. build must run first, because it stores the context,
 * parent table, bounds and the actors that refresh, showCoinGain and spawnCoinFlight use. Button
 * clicks are forwarded to the BaseScreen listener. spawnCoinFlight flies a coin into the coin icon
 * and, on arrival, calls showCoinGain, which shows the gained amount in place of the balance until
 * refresh shows the balance again.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ui.ScreenMetrics;

//---------------------------------------------------------------------------------------------------------------------------------------
// Горна лента с навигация и баланс на монети
public class CoinBar {
    /**
     * Receives every click from the bar: back, pause menu, backgrounds, workshop, spinners and the
     * coins notice.
     */
    final BaseScreen listener;
    /**
     * True on the title screen, where the title image and three extra buttons replace the back
     * button and title label.
     */
    final boolean showTitle;
    /**
     * When set, the plus icon is hidden and clicks on the label and icons do nothing. lock may be
     * called before build, because build honours this flag on its last line.
     */
    boolean purchaseLocked = false;
    GameContext context;
    Level world;
    Rectangle bounds;

    /**
     * labelX is the x where the coin icon starts. The balance label is right-aligned to it by
     * placing its left edge at labelX minus the text width.
     */
    Label coinLabel; float labelX;

    Image coinIcon, plusIcon;

    Table table;

    ImageButton backButton;

    public CoinBar(BaseScreen listener, boolean showTitle) {
        this.listener = listener;
        this.showTitle = showTitle;
    }

    public void spawnCoinFlight(float x, float y, float width, float height, float duration, final int coins) {

        // The flying coin starts at the given rectangle inside the parent table, then moves and
        // resizes to the coin icon's position and size over duration.
        final Image coinActor = new Image(context.getWorld().findRegion("coin2")); coinActor.setSize(width, height);
        coinActor.setPosition(x, y);
        table.addActor(coinActor);

        coinActor.addAction(Actions.parallel(
                Actions.moveTo(coinIcon.getX(), coinIcon.getY(),  duration, Interpolation.sine),
                Actions.sizeTo(coinIcon.getWidth(), coinIcon.getHeight(), duration, Interpolation.sine)
        ));
        // All three actions start together. The move and resize take duration, while the fade and
        // the callback each wait duration first, so showCoinGain runs as the coin lands and the
        // coin then fades out over a second duration.
        coinActor.addAction(  Actions.sequence(Actions.delay(duration), Actions.fadeOut(duration, Interpolation.sine), Actions.removeActor()) );
        coinActor.addAction(  Actions.sequence(Actions.delay(duration), Actions.run(new Runnable() {
            @Override
            public void run() {
                showCoinGain(coins);
            }
        })) );

    }

    public void lock() {
        purchaseLocked = true; if(plusIcon != null) plusIcon.setVisible(false);
    }

    public void build(GameContext context, Table parent, Rectangle bounds, String title) {
        this.context = context;
        this.world = context.getWorld();
        this.bounds = bounds;
        this.table = parent;

        // shift is half a cell. The shade is moved left by it, and the back and menu buttons are
        // moved right by it.
        float cellWidth = ScreenMetrics.cellWidth(), cellHeight = ScreenMetrics.cellHeight();
        float shift = (cellWidth / 2);

        // Тъмна лента под навигацията
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // 0x404040a0 is RGBA: dark grey with alpha 0xa0, so the screen shows through. A 1×1 pixmap
        // is enough because the Image stretches the texture to the shade's size.
        pixmap.setColor(new Color(0x404040a0));
        pixmap.fill();
        Image shade = new Image(new Texture(pixmap));
        // The pixmap is only needed to create the texture, so it is released right after.
        pixmap.dispose();
        // The shade spans one cell wider and one cell taller than bounds.
        shade.setPosition(bounds.x - shift, bounds.y); shade.setSize(bounds.width + cellWidth, bounds.height + cellHeight);
        parent.addActor(shade);
        // Бутона назад / изход
        float side = ScreenMetrics.isPortrait() ? 1.0f * bounds.height * 0.85f : 1.33f * (bounds.height * 0.85f);
        float rightPadding = bounds.width * 0.01f;
        if(showTitle) {
            // The title image is 0.8 × 0.85 × bar height tall, with its width scaled by the
            // region's width-to-height ratio so it keeps its aspect. It is centred vertically.
            Image titleImage = new Image(context.getWorld().findRegion("title1")); float titleWidth = 0.80f * (bounds.height * 0.85f); titleWidth = (titleImage.getWidth() / titleImage.getHeight()) * titleWidth; titleImage.setSize(titleWidth, 0.80f * (bounds.height * 0.85f));
            titleImage.setPosition(titleWidth * 0.1f, bounds.y + bounds.height / 2 - titleImage.getHeight() / 2);
            parent.addActor(titleImage);
        } else {
            backButton = new ImageButton(new TextureRegionDrawable(context.getWorld().findRegion(showTitle ? "butclose2" : "butback")));
            backButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onBack();
                }
            });
            backButton.setSize(side, bounds.height * 0.85f); backButton.setPosition(shift, bounds.y + bounds.height / 2 - backButton.getHeight() / 2);
            parent.addActor(backButton);

            float left = backButton.getX() + backButton.getWidth();
            // The title label starts at the back button's right edge, pulled left by 1% of the bar
            // width, and is centred vertically.
            Label titleLabel = new Label(title, context.getSkin(), "label_big"); titleLabel.setColor(Color.SKY); titleLabel.setPosition(left - rightPadding, bounds.y + bounds.height / 2 - titleLabel.getHeight() / 2);
            titleLabel.setTouchable(Touchable.disabled);
            parent.addActor(titleLabel);
        }

        // Бутон за меню
        ImageButton menuButton = new ImageButton(new TextureRegionDrawable(context.getWorld().findRegion("butmenu")));
        menuButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                listener.showPauseMenu(parent.getStage());
            } }
        );
        // Right-side buttons are placed from the right edge leftwards, one side-width apart: menu
        // at width − side, then theme, workshop and spinners at −2, −3 and −4 sides, each plus
        // shift.
        menuButton.setSize(side, bounds.height * 0.85f); menuButton.setPosition(bounds.getWidth() - side + shift, bounds.y + bounds.height / 2 - menuButton.getHeight() / 2);
        parent.addActor(menuButton);

        // 3. Допълнителни бутони в заглавния екран
        float orientationWidth = 0.0f;
        if(showTitle) {
            //-------------------------------------------------------------------------------------------------------------------------
            orientationWidth = 3.0f * (bounds.height * 0.85f);
            menuButton = new ImageButton(new TextureRegionDrawable(context.getWorld().findRegion("buttheme")));
            menuButton.addListener(new ClickListener(){
                                           public void clicked(InputEvent event, float x, float y){
                                               listener.showBackgrounds();
                                           } }
            );
            menuButton.setSize(side, bounds.height * 0.85f); menuButton.setPosition(bounds.getWidth() - side - side + shift, bounds.y + bounds.height / 2 - menuButton.getHeight() / 2);
            parent.addActor(menuButton);
            //-------------------------------------------------------------------------------------------------------------------------
            menuButton = new ImageButton(new TextureRegionDrawable(context.getWorld().findRegion("butworkshop")));
            menuButton.addListener(new ClickListener(){
                                           public void clicked(InputEvent event, float x, float y){
                                                listener.openWorkshop();
                                           } }
            );
            menuButton.setSize(side, bounds.height * 0.85f); menuButton.setPosition(bounds.getWidth() - side - side - side + shift, bounds.y + bounds.height / 2 - menuButton.getHeight() / 2);
            parent.addActor(menuButton);
            //-------------------------------------------------------------------------------------------------------------------------
            menuButton = new ImageButton(new TextureRegionDrawable(context.getWorld().findRegion("butspinners")));
            menuButton.addListener(new ClickListener(){
                                           public void clicked(InputEvent event, float x, float y){
                                               listener.showSpinners();
                                           } }
            );
            menuButton.setSize(side, bounds.height * 0.85f); menuButton.setPosition(bounds.getWidth() - side - side - side - side + shift, bounds.y + bounds.height / 2 - menuButton.getHeight() / 2);
            parent.addActor(menuButton);
            //-------------------------------------------------------------------------------------------------------------------------
        }



        // Показваме баланса
        String coinText = context.getWallet().formatBalance(false);

        coinLabel = new Label(coinText, context.getSkin());

        GlyphLayout glyph = new GlyphLayout(coinLabel.getStyle().font, coinText);

        // The icons are square, with sides equal to the label's height, so they line up with the
        // text.
        float iconWidth = coinLabel.getHeight();

        // Example: width 1000, side 85, label height 30, padding 10 and no extra buttons give
        // labelX = 1000 − 85 − 60 − 10 = 845. A 40-wide text is then placed at 805, the coin icon
        // at 845 and the plus icon from 875 to 905.
        labelX = bounds.getWidth() - side - iconWidth * 2 - rightPadding - orientationWidth;
        coinLabel.setPosition(labelX - glyph.width, bounds.y + bounds.height / 2 - iconWidth / 2);
        coinLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The label, coin icon and plus icon all open the coins notice unless purchases are
                // locked.
                if(purchaseLocked) return; listener.showCoinsNotice(parent.getStage());
            }
        });
        parent.addActor(coinLabel);

        coinIcon = new Image(context.getWorld().findRegion("coin2"));
        coinIcon.setSize(iconWidth, iconWidth); coinIcon.setPosition(labelX, bounds.y + bounds.height / 2 - iconWidth / 2);
        coinIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(purchaseLocked) return; listener.showCoinsNotice(parent.getStage());
            }
        });
        parent.addActor(coinIcon);

        plusIcon = new Image(context.getWorld().findRegion("butplus")); plusIcon.setSize(iconWidth, iconWidth);
        plusIcon.setColor(Wallet.coinColor); plusIcon.setPosition(labelX + iconWidth, bounds.y + bounds.height / 2 - iconWidth / 2);
        plusIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(purchaseLocked) return; listener.showCoinsNotice(parent.getStage());
            }
        });
        parent.addActor(plusIcon);
        // Applies a lock that was set before build ran.
        if(purchaseLocked) plusIcon.setVisible(false);
    }

    public void refresh(int coinAdded) { // Показваме нов баланс

        // Before build there is no label yet, so nothing is updated.
        if(coinLabel == null) return;

        String coinText = context.getWallet().formatBalance(false);
        coinLabel.setText(coinText);

        GlyphLayout glyph = new GlyphLayout(coinLabel.getStyle().font, coinText);

        // The text width changes with the balance, so the label is re-anchored to labelX to stay
        // right-aligned against the coin icon.
        coinLabel.setPosition(labelX - glyph.width, bounds.y + bounds.height / 2 - coinLabel.getHeight() / 2);

        if(coinAdded > 0) {

            // The bounce moves the icon up by a third of its image height and back down by the
            // same relative amount, so it ends where it started.
            float shift = coinIcon.getImageHeight() / 3;

            coinIcon.addAction(Actions.sequence(
                    Actions.moveBy(0, shift, 0.1f, Interpolation.bounce),
                    Actions.moveBy(0, -shift, 0.1f, Interpolation.bounce)
            ));
        }
    }

    /**
     * Right-aligns the gained amount the same way as the balance and plays sound 8, which
     * GameContext maps to the coin sound. The balance returns only on the next refresh, and build
     * must have run first.
     */
    public void showCoinGain(int coins) {
        // Показваме спечелените монети вместо баланса
        String coinText = Wallet.formatCoins(coins, false);

        // noinspection all
        coinLabel.setText(coinText);

        // noinspection all
        GlyphLayout glyph = new GlyphLayout(coinLabel.getStyle().font, coinText);

        coinLabel.setPosition(labelX - glyph.width, bounds.y + bounds.height / 2 - coinLabel.getHeight() / 2);

        context.playSound(8);
    }

}
