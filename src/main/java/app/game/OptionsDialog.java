/*
 * Builds a vertical menu of large text buttons, each labeled from a localization key and routing
 * its click to one action of the owning screen before the dialog closes. Which entries exist
 * depends on the screen mode. Once the dialog is shown, an icon image is laid over the left side
 * of each created button, found by the button's actor name.
 */
package app.game;

import app.ui.BaseDialog;
import app.ui.ResultListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.util.NumberFormat;

public class OptionsDialog extends BaseDialog {
    final GameContext game;
    /**
     * The owning screen, which supplies the game context, the current mode and the actions the
     * buttons trigger.
     */
    final BaseScreen actions;

    ResultListener listener;
    
    public OptionsDialog(BaseScreen actions, ResultListener listener){
		super(actions.getContext().localize("optionsmenu_title"), actions.getContext().getSkin(), "dialog");
        game = actions.getContext();
        this.listener = listener;
        this.actions = actions;
    }

    private void addButtonIcon(String buttonName, TextureRegion image)
    {
        // Does nothing for an empty name or a missing atlas region. The dialog must already be on
        // a stage, since getStage() is dereferenced.
        if (NumberFormat.isEmpty(buttonName) || image == null) return;
        
        TextButton tb = this.getStage().getRoot().findActor(buttonName);
        // findActor returns null for buttons that were never built, such as entry 4, or entries 1
        // to 3 away from the menu screen, so those icons are skipped.
        if (tb != null) {
            float ips = tb.getHeight() * 0.75f;
            float x = tb.getX() + game.cellWidth * 0.25f;
            // The icon is 75% of the button height and centered at 52% of it: a height of 80 gives
            // a 60-pixel icon at tb.y + 41.6 - 30 = tb.y + 11.6.
            float y = tb.getY() + tb.getHeight() * 0.52f - ips / 2.f;
            Actor icon = new Image(image);

            icon.setPosition(x, y);
            icon.setSize(ips, ips);
            // With touch disabled, clicks on the icon reach the button beneath it.
            icon.setTouchable(Touchable.disabled);
            
            // The icon is added to the button's parent, so x and y share the button's coordinate
            // space.
            tb.getParent().addActor(icon);
        }
    }
    
    @Override
    public void buildContent(Stage stage) {
        pad(game.cellPadding);
        padTop(game.cellPadding * 2.5f);
        
        Skin s = this.getSkin();
        
        Table root = new Table(s);
        add(root).expand().fill();
        
        Actor button = null;
        // Entry 4 is never built; on screens other than the menu, only entries 5 to 8 appear.
        for (int i = 1; i <= 8; i++) {
            if (i == 4) continue;
            
            // the first three entries are only offered on the menu screen
            if ((i == 1 || i == 2 || i == 3) && actions.mode != MainGame.SCREEN_MENU) {
                continue;
            }
            
            String bname = "optionsmenu_but" + i;
            button = new TextButton("     " + game.localize(bname) + "     ", s, "button_big");
            
            final int bt = i;
            // The actor name is the same key used for the label, and addButtonIcon looks buttons
            // up by it.
            button.setName(bname);
            
            button.addListener(new ClickListener() { 
                    public void clicked(InputEvent event, float x, float y) {
                        switch (bt) {
                        case 1: actions.showSpinners();     break;
                        case 2: actions.openWorkshop();     break;
                        case 3: actions.showBackgrounds();  break;
                        case 5: actions.showSettings();     break;
                        case 6: actions.showStats();        break;
                        case 7: actions.shareGame();        break;
                        }
                        // Runs after any case, including entry 8, which has no case and only
                        // closes.
                        hide();
                    }
            });

            root.row();
            root.add(button).padTop(game.cellPadding / 2).expand().fill().width(game.cellWidth * 23.f);
        }
    }

    /**
     * addButtonIcon reads each button's position and size, so these calls depend on layout having
     * run by the time onShown is called.
     */
    @Override
    public void onShown(Stage stage)
    {
        addButtonIcon("optionsmenu_but1", game.getWorld().uiAtlas.findRegion("butspinners"));
        addButtonIcon("optionsmenu_but2", game.getWorld().uiAtlas.findRegion("butworkshop"));
        addButtonIcon("optionsmenu_but3", game.getWorld().uiAtlas.findRegion("buttheme"));
        addButtonIcon("optionsmenu_but4", game.getWorld().uiAtlas.findRegion("buthelp"));
        addButtonIcon("optionsmenu_but5", game.getWorld().uiAtlas.findRegion("butsettings"));
        addButtonIcon("optionsmenu_but6", game.getWorld().uiAtlas.findRegion("buttrophy2"));
        addButtonIcon("optionsmenu_but7", game.getWorld().uiAtlas.findRegion("butshare"));
    }

    @Override
    public void hide()
    {
        super.hide();
   }
}
