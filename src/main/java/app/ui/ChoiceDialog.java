/*
 * Two-button confirm dialog. The positive button calls the OkListener and hides. The negative
 * button and every other close path (X, Back, outside touch) only hide, so onConfirm runs solely
 * on an explicit confirm.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Simple Confirm/Cancel dialog.
 */
public class ChoiceDialog extends BaseDialog {

  public interface OkListener {
    void onConfirm();
  }

  /**
   * Kept as fields because buildContent reruns on every show and reads them again.
   */
  String message;
  String positiveText;
  String negativeText;
  OkListener listener;

  /**
   * Skin style for both buttons. Set it before show, since the buttons are created in
   * buildContent.
   */
  public String buttonStyleName = "button_normal";

  public ChoiceDialog(Skin skin, String title, String message, String positiveText, String negativeText, OkListener listener) {
    super(title, skin, "dialog");
    this.message = message;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
    this.listener = listener;
  }

  @Override
  public void buildContent(Stage stage) {
    // Padding is 5% of the smaller stage side. For an 800×480 stage that is 24, with 72 on top,
    // where the title and X button sit, and each button is 120 wide.
    float ppad = Math.min(stage.getWidth(), stage.getHeight()) * 0.05f;
    pad(ppad);
    padTop(ppad * 3);
    Skin skin = getSkin();
    Table contentTable = new Table(skin);
    add(contentTable).expand().fill();
    row();
    Table buttons = new Table(skin);
    add(buttons);
    Label label = new Label(message, skin);
    // Long messages wrap at the width wrapIfWide picks; short ones stay on one line.
    LabelUtils.wrapIfWide(label, contentTable.add(label));

    Actor actor = new TextButton(positiveText, skin, buttonStyleName);
    actor.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null) {
          listener.onConfirm();
        }
        ChoiceDialog.this.hide();
      }
    });


    float btnw = 0.25f * Math.min(stage.getWidth(), stage.getHeight());
    // Both buttons expand to share the row. Only the positive one has right padding, which
    // separates the pair.
    buttons.add(actor).size(btnw, actor.getHeight() * 1.3f).padTop(ppad).expand().padRight(ppad/2);

    Actor cancel = new TextButton(negativeText, skin, buttonStyleName);
    cancel.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        ChoiceDialog.this.hide();
      }
    });

    // both buttons use the height of the positive button
    buttons.add(cancel).size(btnw, actor.getHeight() * 1.3f).padTop(ppad).expand();

  }

}
