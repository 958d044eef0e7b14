/*
 * Offers one square image button per region of the world's languages atlas, two per row in a
 * scroll pane, plus a close button. A pick hands the region name to the game as the new language,
 * notifies the listener with "language" and closes.
 */
package app.game;

import app.ui.BaseDialog;
import app.ui.ResultListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

public class LanguageDialog extends BaseDialog
{
    ResultListener listener;
    GameContext game;
    
    public LanguageDialog(GameContext game, ResultListener listener){
		super(game.localize("window_language_title"), game.getSkin(), "dialog");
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

        // Square buttons: a cell padding of 8 gives 48 on each side.
        btnw = Math.round(game.cellPadding * 6.f);
        btnh = btnw;

        Array<TextureAtlas.AtlasRegion> images = game.getWorld().langsAtlas.getRegions();
        
        for (int i = 0; i < images.size; i++) {
            // Even indices open a new row, giving two buttons per row; five regions lay out as 2,
            // 2 and 1.
            if (i % 2 == 0) {
                tableScroll.row().colspan(2);
            }

            // The region name is passed unchanged to setLanguage as the language identifier.
            final String name = images.get(i).name;
            // The drawn image comes from findLangRegion by name, not from the listed atlas region
            // itself.
            TextureRegion img = game.getWorld().findLangRegion(name);
            ImageButton btn = new ImageButton(new TextureRegionDrawable(img));

            btn.pad(game.cellPadding);
            btn.addListener(new ClickListener() { 
                    public void clicked(InputEvent event, float x, float y) {
                        game.setLanguage(name);
                        
                        // The listener is optional; the language is set even when it is null.
                        if (listener != null)
                            listener.onResult("language");
                        
                        // Because hide() comes after the listener call, the listener runs while
                        // the dialog is still shown.
                        hide();
                    }
                });
            
            tableScroll.add(btn).size(btnw, btnh);
        }
        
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

        // The close button only hides; this class does not override hide(), so no listener call is
        // made here.
        buttonTable.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(game.cellPadding);
   }
}
