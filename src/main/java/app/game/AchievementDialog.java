/*
 * Builds a modal dialog that lists every spinner from WheelLevels as a scrollable column of rows,
 * each with an icon, a status label, a wrapped description label and an action button.
 * buildContent restores bought spinners from preferences through loadSpinners, reads the current
 * spinner from settings, then sets up one SpinnerRow per level. A row's button selects a free
 * spinner, or, when coins suffice, opens a ChoiceDialog that spends the coins, stores the purchase
 * under "spi_bgt_" plus the id and selects it. Selecting calls hide, so the listener receives
 * "spinner" and then "*CLOSE*".
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;

import app.ui.BaseDialog;
import app.util.NumberFormat;
import app.ui.ButtonStyles;
import app.ui.ChoiceDialog;
import app.ui.ColorUtils;
import app.ui.LabelUtils;
import app.ui.ResultListener;

public class AchievementDialog extends BaseDialog {
    GameContext c;
    ResultListener listener;

    /**
     * Rebuilt by every loadSpinners call, in the same order as WheelLevels.levels, so row order
     * follows that array.
     */
    ArrayList<WheelLevels.LevelConfig> levels;
    /**
     * Kept from buildContent so a row's click handler, which runs later, has a stage on which to
     * show the unlock confirmation.
     */
    Stage mStage;
    private static final Color dimColor = new Color(0xA0A0A0FF);
    /**
     * Button colours: one for free spinners, one for locked spinners the wallet can pay for, one
     * for those it cannot.
     */
    private static Color availableColor = new Color(0x8F00DF);
    private static Color affordableColor = new Color(0x7CFFDF);
    private static Color unaffordableColor = new Color(0x4C99DF);
    /**
     * Set in buildContent before any row is built, because setup reads it for the badge overlay.
     */
    TextureAtlas.AtlasRegion newBadgeRegion;
    /**
     * Read from settings in buildContent before the rows are built; setup compares each spinner id
     * against it to mark the selected row.
     */
    int currentSpinner = 0;

    public AchievementDialog(GameContext c, ResultListener listener) {
        super(c.localize("window_spinners_title"), c.getSkin(), "dialog");
        this.c = c;
        this.listener = listener;
    }

    /**
     * Each entry of WheelLevels.levels is wrapped in a new LevelConfig before unlock() may be
     * called on it.
     */
    private void loadSpinners() {
        Preferences prefs = c.getPrefs();
        levels = new ArrayList<WheelLevels.LevelConfig>();

        for (int i = 0; i < WheelLevels.levels.length; i++) {
            WheelLevels.LevelConfig spinner = new WheelLevels.LevelConfig(WheelLevels.levels[i]);

            // restore spinners bought earlier from the preferences
            if (!spinner.free && spinner.unlockAt > 0 && prefs.getBoolean("spi_bgt_" + spinner.id, false)) {
                spinner.unlock();
            }

            levels.add(spinner);
        }

    }

    /**
     * Stores the choice in settings and reports "spinner" before hiding; hide then also reports
     * "*CLOSE*", so listeners see both results in that order.
     */
    final void selectSpinner(int id) {
        c.playSound(7);
        c.getSettings().setSpinner(id);
        if (listener != null) {
            listener.onResult("spinner");
        }
        hide();
    }

    class SpinnerRow extends Table {
        Skin skin;

        public SpinnerRow(Skin skin) {
            super(skin);
            this.skin = skin;
        }

        /**
         * Lays out one row at the given width and height and returns the measured content height,
         * the larger of both label heights combined and the icon size; a null spinner adds nothing
         * and returns 0.
         */
        public float setup(final WheelLevels.LevelConfig spinner, float w, float h, Drawable background) {
            if (spinner == null) return 0;
            if (background != null) {
                setBackground(background);
            }

            final float padding = c.cellPadding / 2f;
            float rowHeight = h;
            boolean isSel = spinner.id == currentSpinner;
            boolean isNew = spinner.id >= 34;
            setTouchable(Touchable.enabled);


            // The icon is a square at 96% of the row height, for example 76.8 for a row of 80.
            float icW = rowHeight * 0.96f;
            Image image = new Image(c.getWorld().getSpinnerAtlas(spinner.id).findRegion("p1"));
            image.setSize(icW, icW);
            image.setScaling(Scaling.fillX);
            image.setName("image2");
            if (!spinner.free) {
                image.setColor(dimColor);
            }

            Table tableRight = new Table();
            Label titleLabel = new Label(c.localize(isSel ? "window_spinners_label_selected" :
                    spinner.free ? "window_spinners_label_available" : "window_spinners_label_unavailable"), skin, "label_small");
            titleLabel.setColor(Color.WHITE);
            titleLabel.setName("label1");
            titleLabel.setAlignment(Align.left);
            tableRight.add(titleLabel).align(Align.left);
            float h1 = LabelUtils.measureWrappedHeight(titleLabel, 0);
            tableRight.row();

            Label descLabel = new Label( "", skin, "label_tiny");
            descLabel.setColor(Color.WHITE);
            descLabel.setName("label2");
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.left);

            // The right column takes the width left beside the icon, and the labels lose a padding
            // on each side: w 720, icon 76.8 and padding 8 give 643.2 and 627.2.
            float contWidth = w - icW;
            float actualLabelWidth = contWidth - padding * 2;
            tableRight.add(descLabel).align(Align.left).width(actualLabelWidth);
            float h2 = LabelUtils.measureWrappedHeight(descLabel, actualLabelWidth);
            tableRight.row();
            String buyActionText = c.localize("window_spinners_but_select");
            if (!spinner.free) {
                buyActionText = c.getWallet().localizeWithArg("window_spinners_but_unlock", NumberFormat.format(spinner.unlockAt));
            }
            // A locked spinner whose price equals the coin balance counts as affordable, since
            // only a strictly greater price picks the unaffordable colour.
            Color buyColor;
            if (spinner.free) {
                buyColor = availableColor;
            } else if (spinner.unlockAt > c.getWallet().getCoins()) {
                buyColor = unaffordableColor;
            } else {
                buyColor = affordableColor;
            }
            TextButton btn = new TextButton(buyActionText, skin, "button_normal");
            ButtonStyles.applyStyle(btn, ButtonStyles.ButtonStyle.STYLE_CUSTOM, c.getWorld().uiAtlas
                    , buyColor, ColorUtils.shade(buyColor, 0.8f), Color.BLACK);
            btn.setStyle(LabelUtils.withFont(btn, c.getWorld().layout.font));
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (spinner.free) {
                        selectSpinner(spinner.id);
                    } else {
                        // The price is checked again against the balance at click time, as coins
                        // may have changed since the button colour was chosen.
                        final int unlockAt = spinner.unlockAt;
                        if (unlockAt > c.getWallet().getCoins()) {
                            // not enough coins
                            c.playSound(10);
                        } else {
                            new ChoiceDialog(skin, c.localize("window_spinners_unlock_title"),
                                    c.getWallet().localizeWithArg("window_spinners_unlock_msg", NumberFormat.format(spinner.unlockAt)),
                                    c.localize("window_spinners_unlock_yes"),
                                    c.localize("window_spinners_unlock_no"), new ChoiceDialog.OkListener() {
                                @Override
                                public void onConfirm() {
                                    // Only a nonzero result from spendCoins leads to selection and
                                    // to storing the purchase; otherwise the confirmation does
                                    // nothing more.
                                    int b = c.getWallet().spendCoins(unlockAt);
                                    if (b != 0) {
                                        selectSpinner(spinner.id);
                                        // Storing the flag and flushing lets loadSpinners unlock
                                        // this spinner again the next time the dialog is built.
                                        Preferences prefs = c.getPrefs();
                                        prefs.putBoolean("spi_bgt_" + spinner.id, true);
                                        prefs.flush();
                                        c.logEvent(6, c.getGameName() + "_CharacterUnlock|" + spinner.id);
                                    }
                                }
                            }).showCentered(mStage);
                        }
                    }
                }
            });
            // The button spans 94% of the label width and is at least 72 tall: a row height of 80
            // gives max(72, 32), so 72.
            Cell cell = tableRight.add(btn).align(Align.left).size(actualLabelWidth * 0.94f, Math.max(72, h * 0.4f));
            cell.padTop(padding / 2).padBottom(padding / 2);


            add(image).width(icW).height(icW).align(Align.top).padLeft(padding);
            add(tableRight).width(contWidth);

            // The badge is a square a fifth of the row width, set at the row's top-right corner;
            // addActor keeps it outside the table layout.
            if (isNew) {
                float imgWidth = w * 0.2f;
                Image newImage = new Image(newBadgeRegion);
                newImage.setScaling(Scaling.fit);
                newImage.setSize(imgWidth, imgWidth);
                newImage.setPosition(w - imgWidth, h - imgWidth);
                addActor(newImage);
            }

            // The returned height is not used by buildContent, which fixes every row at its own
            // row height.
            pad(padding / 2);
            return Math.max(h1 + h2, icW);
        }
    }

    @Override
    public void buildContent(Stage stage) {
        mStage = stage;
        // The badge region depends on the localized "LANGUAGE" string: "ES" picks new_es, any
        // other value picks new_en.
        boolean islang = c.localize("LANGUAGE").equals("ES");
        newBadgeRegion = c.getWorld().uiAtlas.findRegion(islang ? "new_es" : "new_en");


        // Spinners are reloaded and the current id is read again on each buildContent call, so the
        // rows reflect purchases made since the dialog was last built.
        loadSpinners();
        currentSpinner = c.getSettings().spinner;

        pad(c.cellPadding);
        padTop(c.cellPadding*3);
        Skin skin = getSkin();

        Table contTable = new Table(skin);
        add(contTable).expand().fill();
        row();
        Table buttonTable = new Table(skin);
        add(buttonTable);

        Table spinnersTable = new Table(skin);

        // The content is 85% of the stage width, capped at 36 cells and rounded, and each row is 8
        // cells tall.
        float contW = Math.round (Math.min(stage.getWidth() * .85f, c.cellWidth * 36));
        float actualRowHeight = Math.round (c.cellHeight * 8f);
        final float padding = c.cellPadding / 2f;

        // Three 1x1 tinted textures serve as row backgrounds; each pixmap is disposed once its
        // Texture has been created from it.
        Pixmap pixmap0 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap0.setColor(new Color(0x7FFF7FD0));
        pixmap0.fill();
        SpriteDrawable selrowDraw = new SpriteDrawable(new Sprite(new Texture(pixmap0)));
        pixmap0.dispose();

        Pixmap pixmap1 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap1.setColor(new Color(0x4E9A0690));
        pixmap1.fill();
        SpriteDrawable rowDraw = new SpriteDrawable(new Sprite(new Texture(pixmap1)));
        pixmap1.dispose();

        Pixmap pixmap2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap2.setColor(new Color(0x70707090));
        pixmap2.fill();
        SpriteDrawable rowNoDraw = new SpriteDrawable(new Sprite(new Texture(pixmap2)));
        pixmap2.dispose();


        for (int i = 0; i < levels.size(); i++) {
            WheelLevels.LevelConfig spinner = levels.get(i);
            spinnersTable.row().colspan(1);
            SpinnerRow spRow = new SpinnerRow(skin);

            // setup actor
            spRow.setup(spinner, contW, actualRowHeight,
                    spinner.id == currentSpinner ? selrowDraw : spinner.free ? rowDraw : rowNoDraw);
            spinnersTable.add(spRow).size (contW, actualRowHeight).padBottom(padding * 2);
        }

        // The scroll pane lets the list grow past the dialog's height, since every row keeps a
        // fixed height.
        final ScrollPane scroll = new ScrollPane(spinnersTable, skin, "scrollpane_transparent");
        contTable.add(scroll);

        Actor okButton = new TextButton(c.localize("but_label_close"), skin, "button_big");
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is enlarged from its preferred size by 1.5 in width and 1.3 in height.
        buttonTable.add(okButton).size(okButton.getWidth() * 1.5f, okButton.getHeight() * 1.3f).padTop(c.cellPadding);
    }


    @Override
    public void hide() {
        // Both the close button and a selection pass through this method, so the listener receives
        // "*CLOSE*" whenever the dialog hides.
        super.hide();
        if (listener != null) listener.onResult("*CLOSE*");
    }
}
