/*
 * One-button notice whose message sits in a scroll pane inside the dialog. The button calls the
 * OkListener and hides, while X, Back and outside touches hide without calling it.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Simple dialog with a scrollable message and a single button.
 */
public class NoticeDialog extends BaseDialog {

  public interface OkListener {
    void onConfirm();
  }

  String message;
  String buttonText;
  OkListener listener;

  public String buttonStyleName = "button_normal";

  public NoticeDialog(Skin skin, String title, String message, String buttonText, OkListener listener) {
    super(title, skin, "dialog");
    this.message = message;
    this.buttonText = buttonText;
    this.listener = listener;
  }

  @Override
  public void buildContent(Stage stage) {
    // The cast to int truncates, so a 450 px short side gives 22.5, padded as 22.
    float ppad = (int) (Math.min(stage.getWidth(), stage.getHeight()) * 0.05f);
    pad(ppad);
    padTop(ppad * 3);
    Skin skin = getSkin();
    final Table contentTable = new Table(skin);
    add(contentTable).expand().fill();
    row();
    final Table buttons = new Table(skin);
    add(buttons);
    Table messageTable = new Table(skin);
    ScrollPane container = new ScrollPane(messageTable, skin, "scrollpane_transparent");
    contentTable.add(container);
    // Horizontal scrolling is off. Long messages wrap through wrapIfWide and scroll vertically
    // when the dialog clamp leaves too little height.
    container.setScrollingDisabled(true, false);
    Label label = new Label(message, skin);
    LabelUtils.wrapIfWide(label, messageTable.add(label));
    Actor ok = new TextButton(buttonText, skin, buttonStyleName);
    ok.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null) {
          listener.onConfirm();
        }
        hide();
      }
    });
    // The button is 1.5 times its natural width and 1.3 times its height, with equal padding on
    // each side.
    buttons.add(ok).size(ok.getWidth() * 1.5f, ok.getHeight() * 1.3f).padTop(ppad).expand().padLeft(ppad/2).padRight(ppad/2);
  }

}
