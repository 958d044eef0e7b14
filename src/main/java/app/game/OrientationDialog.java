/*
 * Presents three square image buttons, one per orientation index, each on its own row inside a
 * scroll pane, with a close button below. A pick passes the index to the game as the new
 * orientation, notifies the listener with "orientation" and closes.
 */
package app.game;

import app.ui.BaseDialog;
import app.ui.ResultListener;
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

public class OrientationDialog extends BaseDialog
{
    ResultListener listener;
    GameContext game;
    
    public OrientationDialog(GameContext game, ResultListener listener){
		super(game.localize("window_orientation_title"), game.getSkin(), "dialog");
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

        // Square buttons sized from the cell padding; a padding of 8 gives 48 by 48.
        btnw = Math.round(game.cellPadding * 6.f);
        btnh = btnw;

        for (int i = 0; i < 3; i++) {
            // row() is called on every pass, so each button sits alone on its row and the three
            // stack vertically.
            tableScroll.row().colspan(3);
            String name = "orientation" + i;
            // Images come from the UI atlas regions orientation0, orientation1 and orientation2.
            TextureAtlas.AtlasRegion img = game.getWorld().uiAtlas.findRegion(name);
            ImageButton btn = new ImageButton(new TextureRegionDrawable(img));

            btn.pad(game.cellPadding);

            // The anonymous listener needs a final copy of the changing loop index; 0, 1 or 2 is
            // what setOrientation receives.
            final int orientation = i;
            btn.addListener(new ClickListener() { 
                    public void clicked(InputEvent event, float x, float y) {
                        game.setOrientation(orientation);
                        
                        // The listener is optional and is called before hide(), while the dialog
                        // is still open.
                        if (listener != null)
                            listener.onResult("orientation");
                        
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
        
        buttonTable.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(game.cellPadding);
   }
}
