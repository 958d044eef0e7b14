/*
 * Builds a help window: a spinner image from the current spinner atlas sits above a wrapping label
 * holding the localized help text plus name and version lines. Both go in a scroll pane, with a
 * close button underneath. Construction marks the help as shown in the preferences, and the size
 * limits let the window grow to nearly the full stage.
 */
package app.game;

import app.ui.BaseDialog;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class HelpDialog extends BaseDialog
{
    GameContext game;
    String language;
    int step = 1;
    
    public HelpDialog(GameContext game)
    {
        super(game.localize("window_help_title"), game.getSkin(), "dialog");
        this.game = game;

        language = game.getSettings().getLanguageCode();

    
        Preferences pref = game.getPrefs();

        // Writes and flushes only the first time, while the flag is still false; later openings
        // leave storage untouched.
        if (!pref.getBoolean("shown_help", false))
            pref.putBoolean("shown_help", true).flush();
    }

    @Override
    public void buildContent(final Stage stage)
    {
        String help = game.readHelpText() +
                      '\"'  +  game.localize("NAME") + "\" v." + game.localize("VERSION") +
                      "\nExample Studio \u00a9 2017-2023";
        // Each [TITLE] and [BOLD] placeholder is replaced by a color markup tag, which libGDX
        // renders as color only when the font has markup enabled.
        help = help.replace("[TITLE]", "[#00AEFF]");
        help = help.replace("[BOLD]",  "[#73D2D5]");

        float sw = stage.getWidth(), sh = stage.getHeight();
        // Text width is 65% of the stage width in landscape and 85% otherwise; a 1280x720 stage
        // gives 832.
        float tw = Math.round(sw * ((sw > sh) ? 0.65f : 0.85f));
        
        pad(game.cellPadding);
        padTop(game.cellPadding * 3);
        
        Skin s = this.getSkin();

        Table table = new Table(s);

        add(table).expand().fill();
        row();
        Table buttonTable = new Table(s);
        add(buttonTable);

        TextureAtlas.AtlasRegion img = game.getWorld().getCurrentSpinnerAtlas().findRegion("p1");

        float pad = game.cellPadding * 0.5f;
        Table imgTable = new Table();
        // For a 1280x720 stage, the image box is round(0.9*1280/2.5) = 461 wide and
        // round(461*0.95)*0.45 = 438*0.45 = 197.1 high. Scaling.fit keeps the region's aspect
        // inside that box.
        float imgw = Math.round(0.9f * sw / ((sw > sh) ? 2.5f : 1.2f));
        float imgh = Math.round(imgw * 0.95f) * 0.45f;
        
        Image imgb = new Image(new TextureRegionDrawable(img));
        imgb.setScaling(Scaling.fit);
        imgb.setName("image2");
        
        imgTable.add(imgb).size(imgw, imgh).pad(pad / 2.f).padBottom(2.f * pad);

        Label l = new Label(help, s);
        l.setWrap(true);

        Table tableScroll = new Table(s);
        tableScroll.add(imgTable);
        tableScroll.row().pad(game.cellPadding / 2.f);
        // The label width is the text width minus one cell padding, matching the half padding
        // applied on each side.
        tableScroll.add(l).pad(game.cellPadding / 2.f).width(tw - game.cellPadding);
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
     * Minimum size is 160 by 160; maximum is 99% of the stage in each direction.
     */
    @Override
    public SizeLimits computeSizeLimits(Stage stage)
    {
        return new SizeLimits(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }
}
