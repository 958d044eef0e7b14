package app.game;

import app.log.LogDialog;
import app.privacy.CookieConsent;
import app.ui.Animator;
import app.ui.NoticeDialog;
import app.ui.ResultListener;
import app.ui.ScreenMetrics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Base for game screens. Each screen owns a SpriteBatch and a Stage drawn with it. mode and
 * returnMode drive back navigation.
 */
public abstract class BaseScreen implements Screen {
	public final MainGame game;              // Core game object for settings and resources
	protected Stage stage;                   // UI stage for rendering and input
	protected Animator.ToastStyle toastStyle = null;  // Style configuration for toast messages
	protected Animator toast = null;         // Instance of the currently displayed toast
	public final int mode, returnMode;       // Screen mode and return mode for navigation

	private SpriteBatch batch;               // SpriteBatch for rendering graphics

	/**
	 * Constructor to initialize the BaseScreen with game, mode, and returnMode.
	 * Sets up the SpriteBatch and stage for rendering.
	 * @param game The main game instance (MainGame).
	 * @param mode The current screen mode (e.g., menu, shop).
	 * @param returnMode The mode to return to.
	 */
	public BaseScreen(MainGame game, int mode, int returnMode) {
		this.game = game;
		this.mode = mode;
		this.returnMode = returnMode;
		// The batch must exist before createStage, because the stage is built on it.
		batch = new SpriteBatch();
		createStage();
	}

	/**
	 * Shows the notice on how coins are earned; its OK button runs onClose.
	 * @param stage The stage on which to show the dialog.
	 */
	public void showCoinsNotice(Stage stage) {
		GameContext context = getContext();
		new NoticeDialog(context.getSkin(), context.localize("window_coins_title"), context.localize("window_coins_msg"),
				context.localize("but_label_close"), new NoticeDialog.OkListener() {
			@Override
			public void onConfirm() {
				BaseScreen.this.onClose();  // Handle close event
			}
		}).showCentered(stage);
	}

	/**
	 * Shows the pause menu.
	 * @param stage The stage on which to show the dialog.
	 */
	public void showPauseMenu(Stage stage) {
		new OptionsDialog(this, new ResultListener() {
			@Override
			public void onResult(String result) {
				if (result.equals("*CLOSE*")) {
					BaseScreen.this.onClose();  // Handle close event
				}
			}
		}).showCentered(stage);
	}

	/**
	 * Disposes of the stage and SpriteBatch to free up resources.
	 */
	@Override
	public void dispose() {
		// Both fields are null-checked, since the batch or stage may never have been created.
		if (stage != null) stage.dispose();
		if (batch != null) batch.dispose();
	}

	/**
	 * Pauses the screen (no implementation).
	 */
	@Override
	public void pause() {
	}

	/**
	 * Handles screen resize (no implementation).
	 */
	@Override
	public void resize(int width, int height) {
	}

	/**
	 * Resumes the screen (no implementation).
	 */
	@Override
	public void resume() {
	}

	/**
	 * Hides the screen (no implementation).
	 */
	@Override
	public void hide() {
	}

	/**
	 * Creates a new stage for the screen, using the provided SpriteBatch.
	 * Clears any existing stage before creating a new one.
	 */
	public void createStage() {
		// An existing stage is only cleared before it is replaced. The batch is kept and reused by
		// the new stage.
		if (stage != null) stage.clear();
		ScreenViewport viewport = new ScreenViewport();
		// World size equals screen pixels times this scale. For example, 1080 px at 0.5 gives a
		// stage 540 units wide, so the UI is drawn twice as large.
		viewport.setUnitsPerPixel(ScreenMetrics.getUiScale());  // Sets the UI scale of the viewport
		stage = new Stage(viewport, batch);
	}

	/**
	 * Exits to the main menu by pausing, finishing the session, and navigating to the menu screen.
	 */
	public void exitToMenu() {
		pause();
		finishSession();
		game.showScreen(MainGame.SCREEN_MENU, 0);
	}

	/**
	 * Navigates back to the previous screen, handling session completion and quitting if necessary.
	 */
	public void goBack() {
		pause();
		// A returnMode of 0 means there is no screen to return to, so the game quits through
		// quitIfUnpaid instead.
		if (returnMode == 0) {
			game.quitIfUnpaid();
		} else {
			// The session is finished only when returning to the menu. The target screen then gets
			// SCREEN_MENU as its own return mode.
			if (returnMode == MainGame.SCREEN_MENU) {
				finishSession();
			}
			game.showScreen(returnMode, MainGame.SCREEN_MENU);
		}
	}

	/**
	 * Pauses and ends the current session before switching to the SCREEN_SHOP screen.
	 */
	public void openWorkshop() {
		pause();
		finishSession();
		game.showScreen(MainGame.SCREEN_SHOP, mode);
	}

	/**
	 * Ends the current session by incrementing the launch count and logging event 1 when due.
	 */
	public void finishSession() {
		GameContext context = getContext();
		// The launch count is incremented before isRatePromptDue is checked.
		context.incrementLaunchCount();
		if (context.isRatePromptDue()) {
			getContext().logEventId(1);  // Log rate event
		}
	}

	public abstract void onContinue();

	/**
	 * Handles the close event, finishing the session if the current mode is SCREEN_MENU.
	 */
	public void onClose() {
		// The cast assumes that a screen in SCREEN_MENU mode is a GameScreen. The mode test runs
		// first, so other screens never reach the cast.
		if (mode == MainGame.SCREEN_MENU && !((GameScreen) this).isSpinning()) {
			finishSession();
		}
	}

	/**
	 * Displays the spinners to pick or unlock on the current stage.
	 */
	public void showSpinners() {
		new AchievementDialog(game.context, new ResultListener() {
			@Override
			public void onResult(String result) {
				if (result.equals("*CLOSE*")) {
					BaseScreen.this.onClose();  // Handle close event
				} else {
					BaseScreen.this.onContinue();  // Continue with the screen logic
				}
			}
		}).showCentered(getStage());
	}

	/**
	 * 	Displays the backgrounds to pick from on the current stage.
	 */
	public void showBackgrounds() {
		new BackgroundDialog(game.context, new ResultListener() {
			@Override
			public void onResult(String result) {
				if (result.equals("*CLOSE*")) {
					BaseScreen.this.onClose();  // Handle close event
				} else {
					BaseScreen.this.onContinue();  // Continue with the screen logic
				}
			}
		}).showCentered(getStage());
	}

	/**
	 * Displays the game statistics.
	 */
	public void showStats() {
		new StatsDialog(getContext()).showCentered(getStage());
	}

	/**
	 * Displays the settings and handles their results.
	 */
	public void showSettings() {
		new SettingsDialog(game, new ResultListener() {
			@Override
			public void onResult(String result) {
				if (result.equals("*CLOSE*")) {
					BaseScreen.this.onClose();
				} else if (result.equals("language")) {
					// After a language change, the menu screen continues in place, while any other
					// screen returns to the menu.
					if (BaseScreen.this.mode == MainGame.SCREEN_MENU) {
						BaseScreen.this.onContinue();  // Continue with the current screen
					} else { BaseScreen.this.exitToMenu();  // Exit to menu
					}
				} else if (result.equals("shadows")) {
					// Shadows are applied immediately only on the menu screen, with the same
					// GameScreen assumption as onClose.
					if (BaseScreen.this.mode == MainGame.SCREEN_MENU) {
						((GameScreen) BaseScreen.this).applySettings();
					}
				}  else if (result.equals("SHOW_HELP")) {
					BaseScreen.this.showHelp();
				}  else if (result.equals("SHOW_PRIVACY")) {
					BaseScreen.this.showPrivacy(true);
				}  else if (result.equals("SHOW_LOG")) {
					BaseScreen.this.showLog(false);
				}
			}
		}).showCentered(getStage());
	}

	/**
	 * Asks the host to share the game (request 3).
	 */
	public void shareGame() {
		game.getDefaultPrice(3);
	}

	/**
	 * Displays the help dialog.
	 */
	public void showHelp() {
		new HelpDialog(getContext()).showCentered(getStage());
	}

	/**
	 * Shows the log dialog.
	 * @param keep Flag passed on to the log dialog.
	 */
	public void showLog(boolean keep) {
		LogDialog.open(keep, getContext(), getStage());
	}

	/**
	 * Shows the privacy dialog.
	 * @param confirm Flag passed on to the privacy dialog.
	 */
	public void showPrivacy(boolean confirm) {
		CookieConsent.showIfNeeded(getContext(), getStage(), confirm);
	}

	/**
	 * Gets the current game context.
	 * @return The current game context.
	 */
	public GameContext getContext() {
		return game.context;
	}

	/**
	 * Gets the current stage.
	 * @return The current stage.
	 */
	public Stage getStage() {
		return stage;
	}

	/**
	 * Shows a toast message for a long duration.
	 * @param text The text to be displayed in the toast.
	 */
	public void showToast(final String text) {
		final GameContext context = getContext();
		// The toast style is built on first use and then reused for every later toast.
		if(toastStyle == null) {
			toastStyle = new Animator.ToastStyle.ToastStyleBuilder()
					.font(context.getWorld().layout.font)
					.backgroundColor(new Color(0.1f, 0.1f, 0.1f, 1f))
					.fadingDuration(1.2f)
					.fontColor(new Color(0xFFDB3BFF))
					.maxTextRelativeWidth(0.95f)
					.positionY(80.0f)
					.build();
		}
		// The toast is created on the render thread, so showToast may be called from any thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				BaseScreen.this.toast = toastStyle.create(text, Animator.ToastDuration.LONG);
			}
		});
	}

	/**
	 * 	Handles the back action by going back.
	 */
	public void onBack() {
		goBack();
	}

	public void addBackKeyListener(final Stage staged) {
		staged.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				// BACK and ESCAPE are consumed here. Every other key goes to ScreenMetrics and
				// returns false, so other listeners still receive it.
				if (event.getKeyCode() == Input.Keys.BACK || event.getKeyCode() == Input.Keys.ESCAPE) {
					// Handle back button press
					BaseScreen.this.goBack();
					return true;
				}
				ScreenMetrics.handleKeyEvent(event);
				return false;
			}
		});
	}

	@Override
	public void show() {

	}
}
