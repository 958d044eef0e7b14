/*
 * Shows the localized help text, followed by name and version lines, in a wrapping label inside a
 * scroll pane, with a close button below. Unlike HelpDialog, it writes no preferences and shows no
 * picture. Its size limits let it grow to nearly the whole stage.
 */
package app.game;

import app.ui.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TextHelpDialog extends BaseDialog {
    GameContext game;
    
    public TextHelpDialog(GameContext game)
    {
        super(game.localize("window_help_title"), game.getSkin(), "dialog");
        this.game = game;
    }

    @Override
    public void buildContent(final Stage stage)
    {
        String help = game.readHelpText() +
                      '\"'  +  game.localize("NAME") + "\" v." + game.localize("VERSION") +
                      "\nExample Studio \u00a9 2016-2023";
        // Each [TITLE] and [BOLD] is replaced by a color markup tag; all other text is left as is.
        help = help.replace("[TITLE]", "[#00AEFF]");
        help = help.replace("[BOLD]",  "[#73D2D5]");

        float sw = stage.getWidth();
        // Label width is 65% of the stage width when the stage is wider than tall, else 85%: a
        // 720-wide portrait stage gives 612.
        float tw = Math.round(sw * ((sw > stage.getHeight()) ? 0.65f : 0.85f));
        
        pad(game.cellPadding);
        padTop(game.cellPadding * 3);
        
        Skin s = this.getSkin();

        Table table = new Table(s);

        add(table).expand().fill();
        row();
        Table buttonTable = new Table(s);
        add(buttonTable);

        Label l = new Label(help, s);
        l.setWrap(true);

        Table tableScroll = new Table(s);
        // The quarter padding around the label lies outside the fixed width tw.
        tableScroll.add(l).pad(game.cellPadding / 4.f).width(tw);
        ScrollPane scroll = new ScrollPane(tableScroll, s);

        scroll.setScrollbarsOnTop(true);

        table.add(scroll);

        Actor button = null;

        button = new TextButton(game.localize("but_label_close"), s, "button_big");
        button.addListener(new ClickListener() { 
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
            });

        buttonTable.add(button)
            .size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(game.cellPadding);
    }

    
    /**
     * Allows anything from 160 by 160 up to 99% of the stage width and height.
     */
    @Override
        public SizeLimits computeSizeLimits(Stage stage)
    {
        return new SizeLimits(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }
}
