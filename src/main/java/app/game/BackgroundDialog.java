/*
 * Shows every region of the world's backgrounds atlas as an image button in a scrolling grid, with
 * a close button below. Picking one stores its id in the settings, reloads the world background
 * from the stored value and reports "background" to the listener. Every hide also reports
 * "*CLOSE*" to the listener.
 */
package app.game;

import app.ui.BaseDialog;
import app.ui.ResultListener;
import app.ui.ScreenMetrics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class BackgroundDialog extends BaseDialog
{
    /**
     * Optional; each callback checks it for null before use.
     */
    ResultListener listener;
    GameContext game;
    
    public BackgroundDialog(GameContext game, ResultListener listener){
		super(game.localize("window_background_title"), game.getSkin(), "dialog");
        this.game = game;
        this.listener = listener;
    }

    @Override
    public void buildContent(final Stage stage) {
        pad(game.cellPadding);
        padTop(game.cellPadding * 3.f);
        
        Skin s = this.getSkin();
        
        Table table = new Table(s);

        add(table).expand().fill();
        row();
        Table buttonTable = new Table(s);
        add(buttonTable);

        Table tableScroll = new Table(s);
        float btnw = 0, btnh = 0;

        // Button size follows the cell padding: a padding of 8 gives a width of 60 and a height of
        // round(72) = 72.
        btnw = Math.round(game.cellPadding * 7.5f);
        btnh = Math.round(btnw * 1.2f);

        // Buttons per row: four on wide screens, otherwise three.
        int count = ScreenMetrics.isWideScreen() ? 4 : 3;

        Array<TextureAtlas.AtlasRegion> images = game.getWorld().backsAtlas.getRegions();
        
        for (int i = 0; i < images.size; i++) {
            // A new row starts every count buttons, so ten regions with a count of 3 lay out as
            // rows of 3, 3, 3 and 1.
            if (i % count == 0) {
                tableScroll.row().colspan(count);
            }

            // region names are the numeric background ids
            final String name = images.get(i).name;
            TextureAtlas.AtlasRegion img = game.getWorld().backsAtlas.findRegion(name);
            ImageButton btn = new ImageButton(new TextureRegionDrawable(img));

            btn.pad(game.cellPadding / 2.f);
            btn.addListener(new ClickListener() { 
                    public void clicked(InputEvent event, float x, float y) {
                        // Integer.parseInt throws NumberFormatException if a region name is not
                        // numeric. The background is then loaded from the settings value just set,
                        // not from the parsed name directly.
                        game.getSettings().setBackground(Integer.parseInt(name));
                        game.getWorld().loadBackground(game.getSettings().background);
                        // The listener sees "background" here, then "*CLOSE*" from the overridden
                        // hide() that follows.
                        if (listener != null)
                            listener.onResult("background");
                        hide();
                    }
                });
            
            tableScroll.add(btn).size(btnw, btnh);
            // Makes the image fill the fixed-size button instead of keeping its own size.
            btn.getImageCell().expand().fill();
        }
        
        ScrollPane scroll = new ScrollPane(tableScroll, s);
        
        scroll.setScrollbarsOnTop(true);
        
        table.add(scroll);
        
        Actor button = null;

        button = new TextButton(game.localize("but_label_close"), s,
                "button_normal");

        button.addListener(new ClickListener() { 
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        buttonTable.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(game.cellPadding);
   }

    /**
     * Runs on both close paths, after a pick or from the close button, so a non-null listener gets
     * "*CLOSE*" as its last result.
     */
    @Override
    public void hide()
    {
        super.hide();
        if (listener != null)
            listener.onResult("*CLOSE*");
    }
}
