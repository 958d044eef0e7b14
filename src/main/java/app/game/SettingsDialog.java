/*
 * Builds the settings window and keeps its rows in step with the stored settings. buildContent
 * fills a scroll pane with seven setting rows, a level slider under each of the sound and
 * vibration rows, a notification text row, and five action rows, then adds a close button under
 * it. Clicking the sound, vibration, notification or shadow rows toggles the setting, reports a
 * key to the listener and calls refreshSettings. The fullscreen row toggles and refreshes without
 * reporting. The language and orientation rows open their own dialogs. refreshSettings finds rows
 * again by the names given at build time and redraws their titles, images and percent labels.
 */
package app.game;

import app.ui.BaseDialog;
import app.ui.ButtonRow;
import app.ui.ResultListener;
import app.ui.SettingRow;
import app.ui.SliderRow;
import app.ui.TextRow;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Settings window. It builds a scrollable list of setting rows (sounds, vibration,
 * language, orientation, notifications, shadows, fullscreen) followed by the help,
 * share, rate, privacy and about rows.
 *
 * The "ResultListener" passed to this window receives a key for each changed
 * setting or requested action.
 */
public class SettingsDialog extends BaseDialog {
	/**
	 * Shortcut to game.context, used for text keys, cell metrics, the settings object and the UI
	 * atlas.
	 */
	final GameContext context;
	final MainGame game;
	/**
	 * The row click handlers test this for null, but the shared handler built in buildContent
	 * calls it unchecked, so it must be non-null if the language or orientation dialogs report a
	 * result.
	 */
	final ResultListener listener;

	/**
	 * Builds the settings window.
	 * @param game (MainGame.java) connection between all objects.
	 * @param listener (ResultListener) callback to receive the results.
	 */
	public SettingsDialog(MainGame game, ResultListener listener) {
		// game.context is read here before the fields are set, so game must be non-null.
		super(game.context.localize("window_settings_title"), game.context.getSkin(), "dialog");
		this.game = game;
		this.context = game.context;
		this.listener = listener;
	}

	/**
	 * Builds the list of rows inside a scrollable "Table.java" object.
	 * Sounds and vibration get an extra slider row, notifications an extra text row.
	 */
	@Override
	public void buildContent(final Stage stage) {
		// Top padding is three times the side padding; for example, a cellPadding of 8 gives 8 on
		// the sides and 24 on top.
		pad(context.cellPadding);
		padTop(context.cellPadding * 3.f);
		final Skin skin = getSkin();
		Table table1 = new Table(skin);// Table that holds the settings list in a ScrollPane.
		// table1 expands and fills, so the scroll pane takes the spare space and the close button
		// row below keeps its natural size.
		add(table1).expand().fill();
		row();
		Table table2 = new Table(skin);// Table that holds the 'Close' button.
		add(table2);
		final Table table3 = new Table(skin);// Table that holds all the rows.
		// (1) Build the separator line textures used between rows.
		Pixmap white_pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		white_pixmap.setColor(Color.WHITE);
		white_pixmap.fill();
		Pixmap clear_pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		clear_pixmap.setColor(Color.CLEAR);
		clear_pixmap.fill();
		// (2) Build the row background textures.
		Pixmap dark_pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		// Color(int) reads the value as RGBA8888, so the last byte, 0x40, makes this background
		// about a quarter opaque.
		dark_pixmap.setColor(new Color(0x20202040));
		dark_pixmap.fill();
		Pixmap highlight_pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		highlight_pixmap.setColor(new Color(0xAAAAAA40));
		highlight_pixmap.fill();
		SpriteDrawable normal_background = new SpriteDrawable(new Sprite(new Texture(dark_pixmap)));
		SpriteDrawable hover_background = new SpriteDrawable(new Sprite(new Texture(highlight_pixmap)));
		// One spacer and one separator texture serve every row.
		Texture clear_texture = new Texture(clear_pixmap);
		Texture white_texture = new Texture(white_pixmap);
		// The pixmaps are disposed only after their pixels have gone into Textures, so the
		// textures and drawables above stay usable.
		white_pixmap.dispose();
		clear_pixmap.dispose();
		dark_pixmap.dispose();
		highlight_pixmap.dispose();
		// (3) Forward any row-produced result directly to the outer listener used by this dialog.
		ResultListener handler = new ResultListener() {
			@Override
			public void onResult(String result) {
				// Rows are redrawn before forwarding, so the new flag or orientation image is
				// already shown when the outer listener reacts, for example when BaseScreen exits
				// to the menu after "language".
				refreshSettings();  // Update row images to reflect new current settings
				SettingsDialog.this.listener.onResult(result);  // Forward the result to outer listener
			}
		};
		// The row width is the smaller of 80% of the stage width and 30 cells, rounded. For
		// example, a stage 1000 wide with cellWidth 20 gives min(800, 600) = 600, and cellHeight
		// 15 gives a row height of 60.
		float rowWidth = Math.round(Math.min(stage.getWidth() * 0.8f, context.cellWidth * 30f)) ; // Adjust row size based on screen dimensions
		float rowHeight = Math.round(context.cellHeight * 4f);
		final ScrollPane scrollPane = new ScrollPane(table3, skin);
		// Scrollbars are drawn over the rows instead of taking width beside them.
		scrollPane.setScrollbarsOnTop(true);
		for(int i=0;i<7;i++) {
			// The 1-based id is a final copy, so each click and slider listener keeps its own row
			// number.
			final int row = i+1;
			String title = "";  // Text label displayed for the current setting
			TextureRegion image = null;  // Current row setting image
			SpriteDrawable background = null;  // Row background
			// Only rows 1 and 2 overwrite this default, and only they use it, for their sliders.
			float sliderValue = 1.f;
			// Configure the current row depends on its id:
			switch(row) {
				case 1:  // Sounds
					title = context.localize("window_settings_sounds");
					// A checked blue box means on and a grey box means off. The same pairing is
					// used for rows 2, 5, 6 and 7 and again in refreshSettings.
					image = context.getSettings().soundsOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					background = hover_background;
					sliderValue = context.getSettings().soundVolume;
				break;
				case 2:  // Vibration
					title = context.localize("window_settings_vibration");
					image = context.getSettings().vibrationOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					background = hover_background;
					sliderValue = context.getSettings().vibrationForce;
				break;
				case 3:  // Language
					title = context.localize("window_settings_language");
					// The flag image is looked up from the current locale tag.
					image = context.getWorld().findLangRegion(context.getLocaleTag());
					background = hover_background;
				break;
				case 4:  // Orientation
					title = context.localize("window_settings_orientation");
					// The region name is "orientation" with the stored orientation value appended.
					image = context.getWorld().uiAtlas.findRegion("orientation"+context.getSettings().orientation);
					background = hover_background;
				break;
				case 5: // Notifications
					title = context.localize("window_settings_notifications");
					image = context.getSettings().notificationsOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					background = hover_background;
				break;
				case 6:  // Shadows
					title = context.localize("window_settings_shadows");
					image = context.getSettings().shadowsOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					background = hover_background;
				break;
				case 7:  // Fullscreen
					title = context.localize("window_settings_fullscreen");
					// Fullscreen is stored as an int, and only the value 1 shows as checked.
					image = (context.getSettings().fullscreen == 1) ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					background = hover_background;
				break;
			}
			// Rows 1, 2, 5, 6 and 7 pass two cell heights, and rows 3 and 4 pass zero; for
			// example, cellHeight 15 gives 30.
			final float slider_height = (row == 1 || row == 2 || row == 5 || row == 6 || row == 7) ? context.cellHeight * 2.0f : 0.0f;
			SettingRow trow = new SettingRow(skin);
			trow.pad(context.cellPadding);
			trow.buildRow(rowWidth, rowHeight, title, image, background, slider_height);
			// refreshSettings finds the row by this exact name, so both places must build it the
			// same way.
			trow.setName("WINDOW_SETTING" + row);  // Tag row for later lookup/update
			trow.addListener(new ClickListener() {  // Handle row click to trigger its functionality
				@Override
				public void clicked(InputEvent event, float x, float y) {
					switch (row) {
						case 1:  // Sounds
							// The toggle comes first, so the reported key and the refresh both see
							// the new value.
							context.getSettings().toggleSounds();
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("sounds");
							refreshSettings();  // Update rows
						break;
						case 2:  // Vibration
							context.getSettings().toggleVibration();
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("vibration");
							refreshSettings();  // Update rows
						break;
						case 3:  // Open language dialog
							// Language and orientation results arrive through the shared handler,
							// which refreshes rows and then forwards the result.
							new LanguageDialog(context, handler).showCentered(stage);
						break;
						case 4:  // Open orientation dialog
							new OrientationDialog(context, handler).showCentered(stage);
						break;
						case 5:  // Notifications
							context.getSettings().toggleNotifications(context);
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("notifications");
							refreshSettings();  // Update rows
						break;
						case 6:  // Shadows
							context.getSettings().toggleShadows();
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("shadows");
							refreshSettings();  // Update rows
						break;
						case 7:  // Fullscreen
							context.getSettings().toggleFullscreen();
							// Fullscreen does not notify the listener. It only logs event 16 and
							// redraws the rows.
							context.logEventId(16);  // Log fullscreen setting change
							refreshSettings();  // Update rows
						break;
					}
				}
			});
			table3.row();
			// A transparent spacer at least 1 unit high; with a row height of 60, 60/100 = 0.6 is
			// raised to 1.
			table3.add(new Image(clear_texture)).size(rowWidth, Math.max(1.0f, rowHeight / 100.0f)).pad(context.cellPadding / 4.0f);  // Spacing line
			table3.row();
			table3.add(trow).size(rowWidth, rowHeight).padLeft(context.cellPadding / 4f).padRight(context.cellPadding / 4f);
			// Only the sound and vibration rows get a level slider.
			if(row == 1 || row == 2) {
				final SliderRow slider_row = new SliderRow(skin);
				// Level slider shown under the sounds and vibration rows
				slider_row.pad(context.cellPadding);
				// The slider row is half a row high, for example 30 for a row height of 60.
				final float slider_hi = rowHeight / 2f;
				Slider slider = slider_row.createSlider(rowWidth, slider_hi, background, slider_hi);
				table3.row();
				table3.add(slider_row).size(rowWidth, slider_hi).padLeft(context.cellPadding / 4f).padRight(context.cellPadding / 4f);
				// Settings hold levels from 0 to 1 and the slider shows 0 to 100, so 0.75 appears
				// as 75. The value is set before the change listener is attached below.
				slider_row.setSliderValue(sliderValue * 100.0f);
				slider_row.setName("SLIDER" + row);  // Tag slider row for later lookup/update
				slider.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// The slider value is divided by 100 to go back into settings, so 40 is
						// stored as 0.4.
						float newValue = slider.getValue();
						slider_row.updateValueLabel(newValue);
						switch(row) {
							case 1: // Sounds
								context.getSettings().setSoundVolume(newValue / 100f);
							break;
							case 2: // Vibration
								context.getSettings().setVibrationForce(newValue / 100f);
							break;
						}
					}
				});
				// One such listener is added for each slider row. Returning true claims the touch
				// so touchUp arrives. While a touch is down, the pane does not cancel the slider's
				// touch focus when it starts scrolling, and touchUp restores the default.
				scrollPane.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						scrollPane.setCancelTouchFocus(false);
						return true;
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						scrollPane.setCancelTouchFocus(true);
					}
				});
			}
			// The notification row is followed by a text row with its explanation, aligned to the
			// top of its cell.
			if(row == 5) {
				String string = context.localize("window_settings_notifications_text");  // Show notification information
				TextRow text_row = new TextRow(context.getSkin());
				text_row.buildText(rowWidth, rowHeight, string, background);
				table3.row();
				table3.add(text_row).width(rowWidth).padLeft(context.cellPadding / 4f).padRight(context.cellPadding / 4f).align(Align.top);
			}
		}
		for(int i=0;i<5;i++) {
			// Action ids start at 10 so they cannot clash with the setting rows 1 to 7.
			final int buttonId = i+10;
			String button_label = "";  // Button label text
			TextureAtlas.AtlasRegion image = null;  // Button image
			String help_text = "";  // Help/tooltip text
			switch (buttonId) {
				case 10:  // Help button
					button_label = context.localize("set_help");
					help_text = context.localize("set_help_desc");
					image = context.getWorld().uiAtlas.findRegion("buthelp");
				break;
				case 11:  // Share button
					button_label = context.localize("set_share");
					help_text = context.localize("set_share_desc");
					image = context.getWorld().uiAtlas.findRegion("butshare");
				break;
				case 12:  // Rate button
					button_label = context.localize("set_rate");
					help_text = context.localize("set_rate_desc");
					image = context.getWorld().uiAtlas.findRegion("butrate");
				break;
				case 13:  // Privacy
					button_label = context.localize("set_privacy");
					help_text = context.localize("set_privacy_desc");
					image = context.getWorld().uiAtlas.findRegion("butprivacy");
				break;
				case 14:  // About/Logger
					button_label = context.localize("set_about");
					// The about text joins the localized name and version keys with a fixed credit
					// line. A further localized line is added when context.isHostReady() is true.
					help_text = "\"" + context.localize("NAME") + "\" v." + context.localize("VERSION") + "\nNimbus Works ©" + " 2017-2023";
					if(context.isHostReady())
						help_text += "\n" + context.localize("NOADS_VERSION");
					image = context.getWorld().uiAtlas.findRegion("ic_launcher");
				break;
			}
			// brow and actor are the same ButtonRow: it is built through brow and gets its
			// listener through actor.
			ButtonRow brow; final Actor actor = brow = new ButtonRow(skin);
			brow.buildButton(rowWidth, rowHeight, image, button_label, help_text, null);
			actor.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					switch (buttonId) {
						case 10:  // Help
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("SHOW_HELP");  // Show help dialog
						break;
						case 11:  // Share
							// Share and rate call the game directly with requests 3 and 2 instead
							// of reporting a key; BaseScreen.shareGame sends the same request 3.
							game.getDefaultPrice(3);
						break;
						case 12:  // Rate game
							game.getDefaultPrice(2);
						break;
						case 13:  // Show privacy
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("SHOW_PRIVACY");
						break;
						case 14:  // Show logger
							if (SettingsDialog.this.listener != null)
								SettingsDialog.this.listener.onResult("SHOW_LOG");
						break;
					}
				}
			});
			table3.row();
			// Action rows are separated by a visible white line, where setting rows use the
			// transparent spacer.
			table3.add(new Image(white_texture)).size(rowWidth, Math.max(1.0f, rowHeight / 100.0f)).pad(context.cellPadding / 4.0f);
			table3.row();
			table3.add(actor).width(rowWidth).padLeft(context.cellPadding / 4f).padRight(context.cellPadding / 4f).padTop(context.cellPadding / 4.0f);
		}
		table1.add(scrollPane);
		Actor butClose = new TextButton(context.localize("but_label_close"), skin, "button_big");
		butClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
		// The close button is made 1.5 times its preferred width and 1.3 times its preferred
		// height.
		table2.add(butClose).size(butClose.getWidth() * 1.5f, butClose.getHeight() * 1.3f).padTop(context.cellPadding);
	}

	/**
	 * Rereads every setting and pushes the title and image into each row found by name. Titles are
	 * localized again, so a language change shows new text. Rows that are not found are skipped,
	 * so calling this before buildContent changes nothing. Only the slider percent labels are
	 * updated; slider positions are not set here.
	 */
	public void refreshSettings() {
		for(int i=0;i<7;i++) {
			final int row = i+1;
			float sliderValue = 0.0f;
			TextureRegion texture = null;
			String title = "";
			switch(row) {
				case 1: // Sound
					title = context.localize("window_settings_sounds");
					texture = context.getSettings().soundsOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					sliderValue = context.getSettings().soundVolume;
				break;
				case 2: // Vibration
					title = context.localize("window_settings_vibration");
					texture = context.getSettings().vibrationOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
					sliderValue = context.getSettings().vibrationForce;
				break;
				case 3: { // Language
					title = context.localize("window_settings_language");
					texture = context.getWorld().findLangRegion(context.getLocaleTag());
				} break;
				case 4: { // Orientation
					title = context.localize("window_settings_orientation");
					texture = context.getWorld().uiAtlas.findRegion("orientation"+context.getSettings().orientation);
				} break;
				case 5: { // Notifications
					title = context.localize("window_settings_notifications");
					texture = context.getSettings().notificationsOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
				} break;
				case 6: { // Shadows
					title = context.localize("window_settings_shadows");
					texture = context.getSettings().shadowsOn ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
				} break;
				case 7: { // row for full screen option
					title = context.localize("window_settings_fullscreen");
					texture = (context.getSettings().fullscreen == 1) ? context.getWorld().uiAtlas.findRegion("blue_boxCheckmark") : context.getWorld().uiAtlas.findRegion("grey_box");
				} break;
			}
			final SettingRow row_actor = (SettingRow) findActor("WINDOW_SETTING"+row);
			if(row_actor != null) {
				row_actor.updateRow(title, texture);
			}
			if(row == 1 || row == 2) {
				final SliderRow slider_row = (SliderRow) findActor("SLIDER" + row);
				if (slider_row != null) { // Sliders show the level in percent
					// A stored level of 0.4 is shown as 40.
					slider_row.updateValueLabel(sliderValue * 100.0f);
				}
			}
		}
	}
}
