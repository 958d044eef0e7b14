/*
 * Builds the ad consent dialog: a scrollable icon and message above three stacked buttons. Each
 * button stores its number in choice and then calls hide. The overridden hide passes choice to the
 * listener, so any other way of closing reports the default of 3. The layout sizes come from the
 * world view's ScreenLayout in cell units, so the dialog scales with the screen.
 */
package app.dialogs;

import app.privacy.GameInterface;
import app.ui.BaseDialog;
import app.ui.LabelUtils;
import app.ui.ScreenLayout;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

/**
 * Asks whether ads may be personalised. The listener gets 1 (accept), 2 (decline: non-personalised
 * ads) or 3 (closed without a choice).
 */
public class ConsentDialog extends BaseDialog {

    /**
     * Called from hide with 1, 2 or 3; a null listener is allowed and simply gets nothing.
     */
    public interface ConsentListener {
        void onChoice(int choice);
    }

    final GameInterface game;
    final boolean isFirstRun;
    final ConsentListener listener;
    // Set by the accept and decline buttons; any other close reports 3.
    int choice = 3;

    public ConsentDialog(GameInterface game, boolean isFirstRun, ConsentListener listener) {
        super(game.localize("window_privacy_title"), game.getSkin(), "dialog");
        this.game = game;
        this.isFirstRun = isFirstRun;
        this.listener = listener;
    }

    @Override
    public void buildContent(Stage stage) {
        // The content cell expands and fills, so the message takes all spare height and the button
        // table sits below it at its natural size.
        ScreenLayout layout = game.getWorldView().getScreenLayout();
        pad(layout.cellPadding);
        padTop(layout.cellPadding * 3);
        Skin skin = getSkin();

        Table contentTable = new Table(skin);
        add(contentTable).expand().fill();
        row();
        Table buttons = new Table(skin);
        add(buttons);

        Table messageTable = new Table(skin);
        // The icon is a square five cells wide, and Scaling.fit keeps the region's aspect inside
        // it.
        float iconSize = layout.cellWidth * 5;
        Image icon = new Image(game.getWorldView().getUiAtlas().findRegion("butprivacy"));
        icon.setScaling(Scaling.fit);
        messageTable.add(icon).size(iconSize, iconSize).padBottom(layout.cellPadding / 2).row();
        Label label = new Label(game.localize("window_privacy_msg"), skin);
        LabelUtils.wrapIfWide(label, messageTable.add(label));
        ScrollPane container = new ScrollPane(messageTable, skin, "scrollpane_transparent");
        // Horizontal scrolling is off, so a long message wraps to the pane width and scrolls only
        // vertically.
        container.setScrollingDisabled(true, false);
        contentTable.add(container);

        // On the first run closing quits the game, so the third button says so.
        addButton(buttons, "window_privacy_accept", 1);
        addButton(buttons, "window_privacy_decline", 2);
        addButton(buttons, isFirstRun ? "window_privacy_exit" : "but_label_close", 3);
    }

    /**
     * Each button gets its own row, 23 cells wide, with half a cell of padding above it.
     */
    private void addButton(Table buttons, String textId, final int buttonChoice) {
        TextButton button = new TextButton(game.localize(textId), getSkin(), "button_big");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // choice must be set before hide, because hide reads it when it reports to the
                // listener.
                choice = buttonChoice;
                hide();
            }
        });
        ScreenLayout layout = game.getWorldView().getScreenLayout();
        buttons.row();
        buttons.add(button).padTop(layout.cellPadding / 2).fill().width(layout.cellWidth * 23.f);
    }

    @Override
    public void hide() {
        super.hide();
        // Every close reports once: the button's choice, or 3 for the X button and Back.
        if (listener != null) listener.onChoice(choice);
    }
}
