/*
 * Base for modal scene2d windows whose content is rebuilt on every show. show calls
 * setupListeners, which clears the table, calls the subclass's buildContent and makes a listener
 * that hides on outside touches and Back/Escape. show then remembers the focus holders outside the
 * window and packs and clamps the size to computeSizeLimits. It adds an X button and puts the
 * window on the stage with keyboard and scroll focus. hide reverses this: it detaches listeners,
 * returns focus to the remembered actors and removes the window, blocking touches while any
 * closing animation runs. closeOnOutside, read at show time, decides both the close behaviour and
 * whether the X button appears.
 */
package app.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

public abstract class BaseDialog extends Window {

  /**
   * Bounds returned by computeSizeLimits and applied after packing in show. Each dimension is
   * checked against its minimum first and only otherwise against its maximum.
   */
  public static class SizeLimits {
    float minWidth, minHeight, maxWidth, maxHeight;
    public SizeLimits(float minWidth, float minHeight, float maxWidth, float maxHeight) {
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
    }
  }

  FocusListener focusListener;
  Actor closeButton;
  /**
   * Focus holders outside the dialog at show time, given focus back on hide if they are still on a
   * stage.
   */
  Actor savedScrollFocus;
  Actor savedKeyboardFocus;

  InputListener inputListener;
  private Skin skin;
  /**
   * When false, outside touches and Back/Escape no longer hide the dialog, and show adds no X
   * button.
   */
  boolean closeOnOutside = true;

  /**
   * Capture listener added only while a hide action runs. It cancels every touch-down so nothing
   * in the fading dialog reacts, and is taken off by the action sequence or by the next show.
   */
  protected InputListener touchBlocker = new InputListener() {
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      event.cancel();
      return false;
    }
  };

  public BaseDialog(String title, Skin skin, String styleName) {
    super(title, skin.get(styleName, Window.WindowStyle.class));
    setSkin(skin);
    this.skin = skin;
  }

  /**
   * Rebuilds the content and listeners for one show. It is called from show before any listener is
   * attached.
   */
  private void setupListeners(final Stage s) {
    setModal(true);
    // buildContent runs each time the dialog is shown, on a cleared table; the title stays.
    clearChildren();
    addActor(getTitleTable());
    buildContent(s);
    // Made once, so the listener that setStage adds on removal is the one it removes again.
    if (focusListener == null) focusListener = new FocusListener() {
      // Acts only while this dialog is the last child of the stage root. It cancels losing focus
      // to an actor outside the dialog unless that actor is one of the saved focus holders.
      private void focusChanged (FocusEvent event) {
        Stage stage = getStage();
        if (stage != null && stage.getRoot().getChildren().size > 0 && stage.getRoot().getChildren().peek() == BaseDialog.this) {
          Actor newFocusedActor = event.getRelatedActor();
          if (newFocusedActor != null && !newFocusedActor.isDescendantOf(BaseDialog.this)
              && !(newFocusedActor.equals(savedKeyboardFocus)) && !(newFocusedActor.equals(savedScrollFocus)))
            event.cancel();
        }
      }

      public void scrollFocusChanged (FocusEvent event, Actor actor, boolean focused) {
        if (!focused) focusChanged(event);
      }

      public void keyboardFocusChanged (FocusEvent event, Actor actor, boolean focused) {
        if (!focused) focusChanged(event);
      }
    };
    // the close setting is taken as it is when the dialog is shown
    final boolean closeOnBack = closeOnOutside;
    inputListener = new InputListener() {
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // x and y are local to the dialog, so a value outside 0..width or 0..height is a touch
        // beside it. The touch is consumed whether or not the dialog closes.
        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
          if (closeOnBack) {
            hide();
          }
          event.cancel();
          return true;
        }
        return false;
      }

      public boolean keyUp(InputEvent event, int keycode) {
        // These keys arrive here because show gives the dialog keyboard focus.
        if (event.getKeyCode() == Input.Keys.BACK || event.getKeyCode() == Input.Keys.ESCAPE) {
          if (closeOnBack) {
            hide();
          }
          event.cancel();
          return true;
        }
        return false;
      }
    };



  }
  /**
   * Takes off the current listener so outside touches and back keys stop reaching it. A later show
   * builds a new listener that still consumes them but no longer hides, and adds no X button. A
   * button from an earlier show stays until that show removes it.
   */
  public BaseDialog disableBackClose() {
    this.closeOnOutside = false;
    if (inputListener != null) {
      removeListener(inputListener);
      inputListener = null;
    }
    return this;
  }

  /**
   * Fades in over 0.4 s from alpha 0. Centering runs after show, so it uses the packed, clamped
   * size; for example, a stage 800 wide and a dialog 301 wide give x = round(249.5) = 250.
   */
  public BaseDialog showCentered(Stage stage) {
    show(stage, Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));
    setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
    return this;
  }

  public BaseDialog show(Stage stage, Action action) {
    if (stage == null) return this;
    setupListeners(stage);
    // Drops a pending hide action, such as a fade-out ending in removal, and the touch blocker it
    // added, so reshowing during a hide keeps the dialog up.
    clearActions();
    removeCaptureListener(touchBlocker);
    if (inputListener != null) {
      addListener(inputListener);
    }

    // Only actors outside the dialog are saved, to get focus back on hide.
    savedKeyboardFocus = null;
    Actor actor = stage.getKeyboardFocus();
    if (actor != null && !actor.isDescendantOf(this)) {
      savedKeyboardFocus = actor;
    }

    savedScrollFocus = null;
    actor = stage.getScrollFocus();
    if (actor != null && !actor.isDescendantOf(this)) {
      savedScrollFocus = actor;
    }

    try {
      this.pack();
    } catch (Exception e) {}

    // With the default limits, a 1000×600 stage and a packed size of 1200×100 give a width of 950
    // (95%) and a height of 160 (the minimum).
    SizeLimits sizeLim = computeSizeLimits(stage);
    if (sizeLim != null) {
      float w = getWidth();
      float h = getHeight();
      if (w < sizeLim.minWidth) {
        w = sizeLim.minWidth;
        setWidth(w);
      }
      else if (w > sizeLim.maxWidth) {
        w = sizeLim.maxWidth;
        setWidth(w);
      }
      if (h < sizeLim.minHeight) {
        h = sizeLim.minHeight;
        setHeight(h);
      }
      else if (h > sizeLim.maxHeight) {
        h = sizeLim.maxHeight;
        setHeight(h);
      }
    }

    // add a (x) button to the top
    final Group titleTable = getTitleTable();
    final Label titleLabel = getTitleLabel();
    // The close button appears only when outside and back closing is enabled. It is inset 6 px
    // from the top right, in title table coordinates.
    // The button of an earlier show is replaced, not stacked.
    if (closeButton != null) closeButton.remove();
    if (titleTable != null && titleLabel != null && closeOnOutside) {
      Actor x = closeButton = new TextButton("X", skin, "button_grey");
      // A square button 1.1 times the title text height, so it scales with the title font.
      float w = titleLabel.getPrefHeight() * 1.1f;
      x.setSize(w,w);
        x.setPosition(getWidth() - x.getWidth()
                    - getPadRight() - 6,
        getPadTop() - x.getHeight() - 6);
      titleTable.addActor(x);
      x.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          hide();
        }
      });
    }


    // Adding the dialog puts it last among the root's children, which the focus listener treats as
    // the top dialog. Keyboard and scroll focus then go to the dialog so its key listener receives
    // Back and Escape.
    stage.addActor(this);
    stage.setKeyboardFocus(this);
    stage.setScrollFocus(this);
    // The action runs on the final position and size.
    if (action != null)
      addAction(action);
    onShown(stage);
    return this;
  }

  /**
   * Restores focus and removes the dialog, at once when action is null, or otherwise after the
   * action ends with touches blocked meanwhile. Off a stage, only the removal is done.
   */
  public void hide(Action action) {
    Stage stage = getStage();
    if (stage != null) {
      removeListener(focusListener);
      if (inputListener != null) {
        removeListener(inputListener);
      }
      // A saved actor that has left its stage is forgotten, so focus is set to null instead.
      if (savedKeyboardFocus != null) {
        Actor actor = savedKeyboardFocus;
        if (actor != null && actor.getStage() == null) savedKeyboardFocus = null;
      }

      Actor actor = stage.getKeyboardFocus();
      // Focus is handed back only if nothing or something inside the dialog holds it. Focus moved
      // elsewhere while the dialog was open is kept.
      if (actor == null || actor.isDescendantOf(this)) stage.setKeyboardFocus(savedKeyboardFocus);

      if (savedScrollFocus != null) {
        actor = savedScrollFocus;
        if (actor != null && actor.getStage() == null) savedScrollFocus = null;
      }

      actor = stage.getScrollFocus();
      if (actor == null || actor.isDescendantOf(this)) stage.setScrollFocus(savedScrollFocus);
    }
    if (action != null) {
      addCaptureListener(touchBlocker);
      addAction(Actions.sequence(action, Actions.removeListener(touchBlocker, true), Actions.removeActor()));
    } else {
      remove();
    }
  }

  @Override
  protected void setStage(Stage stage) {
    // Leaving a stage adds the focus listener, and joining one removes it. This relies on
    // setupListeners having created the listener.
    if (stage == null)
      addListener(focusListener);
    else
      removeListener(focusListener);
    super.setStage(stage);
  }

  /**
   * Subclasses fill the cleared window table here on every show. The stage is passed so that sizes
   * can depend on it.
   */
  public abstract void buildContent(Stage stage);

  /**
   * Default close: a 0.4 s fade-out, then the blocker is removed and the dialog is taken off the
   * stage.
   */
  public void hide() {
    hide(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeListener(touchBlocker, true),
            Actions.removeActor()));
  }

  /**
   * Override to change the clamp; returning null skips clamping. The defaults are at least 160×160
   * and at most 95% of the stage in each dimension.
   */
  public SizeLimits computeSizeLimits(Stage stage) {
    return new SizeLimits(160, 160, stage.getWidth() * 0.95f, stage.getHeight() * 0.95f);
  }

  /**
   * Hook called last in show, after the dialog is on the stage and has focus.
   */
  public void onShown(Stage stage) { }

}
