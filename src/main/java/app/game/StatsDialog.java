/*
 * Shows a trophy image above four labeled figures from the stats store (spin count, spins left,
 * top speed and longest spin time) inside a scroll pane, with a close button below. buildContent
 * creates the value labels with the current figures. onShown then starts refreshStats, which
 * rewrites those labels and schedules itself again 0.1 s later for as long as the dialog sits on a
 * stage, so the figures follow the store while the window is open.
 */
package app.game;

import app.ui.BaseDialog;
import app.util.NumberFormat;
import app.util.TimeFormat;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

/**
 * Game statistics dialog.
 */
public class StatsDialog extends BaseDialog {
	GameContext context;
	/**
	 * Filled in buildContent; refreshStats writes the same indices, so buildContent must run
	 * before onShown.
	 */
	Label[] labels;
	String timeText;

	public StatsDialog(GameContext context) {
		super(context.localize("window_stats_title"), context.getSkin(), "dialog");
		this.context = context;
		// The time text is read once here and passed to every time format call.
		this.timeText = context.getSettings().getTimeText();
	}

	@Override
	public void buildContent(final Stage stage) {
		float ww = stage.getWidth();
		float wh = stage.getHeight();
		final int imageSize = Math.round(ww * (ww > wh ? 0.65f : 0.85f));
		pad(context.cellPadding);
		padTop(context.cellPadding * 3);
		final Skin skin = getSkin();
		Table table = new Table(skin);  // Table that holds 'stats' list in a ScrollPane.
		add(table).expand().fill();
		row();
		Table buttonsTable = new Table(skin);  // Table that holds the 'Close' button.
		add(buttonsTable);
		final Table leftTable = new Table();// Table that holds the trophy image.
		Image image = null;
		final float innerPad = context.cellPadding / 4.f;
		// Six cells wide; the trophy is fitted into a square of this size, keeping its aspect
		// ratio.
		final float labelSize = context.cellWidth * 6.0f;
		image = new Image(context.getWorld().findRegion("trophy3"));
		image.setScaling(Scaling.fit);
		leftTable.add(image).size(labelSize, labelSize).pad(innerPad / 2.f).padBottom(innerPad);
		final StatsStore stats = context.getStats();
		labels = new Label[5];
		// Fill with stats data.
		Table statsTable = new Table(skin);
		statsTable.add(leftTable);
		statsTable.row().pad(innerPad / 2.f);
		statsTable.add(new Label(context.localize("window_stats_label1"), skin, "label_outline")).pad(innerPad / 4.f).row();
		statsTable.add(labels[0] = new Label(formatNumber(stats.getSpinCount()), skin)).pad(innerPad / 4.f).padBottom(innerPad).row();
		statsTable.add(new Label(context.localize("window_stats_label3"), skin, "label_outline")).pad(innerPad / 4.f).row();
		statsTable.add(labels[2] = new Label(formatNumber(stats.getSpinsLeft()), skin)).pad(innerPad / 4.f).padBottom(innerPad).row();
		statsTable.add(new Label(context.localize("window_stats_label4"), skin, "label_outline")).pad(innerPad / 4.f).row();
		statsTable.add(labels[3] = new Label(formatNumber(stats.getMaxSpeed()), skin)).pad(innerPad / 4.f).padBottom(innerPad).row();
		statsTable.add(new Label(context.localize("window_stats_label5"), skin, "label_outline")).pad(innerPad / 4.f).row();
		// The longest spin is shown as a time in hours, minutes and seconds.
		statsTable.add(labels[4] = new Label(formatTime(stats.getMaxSpinTime()), skin)).pad(innerPad / 4.f).padBottom(innerPad).row();
		// The transparent scroll pane style lets the dialog background show through the stats
		// list.
		table.add(new ScrollPane(statsTable, skin, "scrollpane_transparent"));
		Actor buttonClose = new TextButton(context.localize("but_label_close"), skin, "button_big");
		buttonClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
		buttonsTable.add(buttonClose).size(buttonClose.getWidth() * 1.5f, buttonClose.getHeight() * 1.3f).padTop(innerPad);
	}

	@Override
	public BaseDialog.SizeLimits computeSizeLimits(Stage stage) {
		// The dialog is at least 160 by 160 and at most 99% of the stage in each direction.
		return new BaseDialog.SizeLimits(160,160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
	}

	@Override
	public void onShown(Stage stage) {
		// Starts the refresh loop once the dialog is shown.
		refreshStats();
	}

	// Updates the labels and repeats every 0.1 s while the dialog is on a stage.
	private void refreshStats() {
		StatsStore stats = context.getStats();
		labels[0].setText(formatNumber(stats.getSpinCount()));
		labels[2].setText(formatNumber(stats.getSpinsLeft()));
		labels[3].setText(formatNumber(stats.getMaxSpeed()));
		labels[4].setText(formatTime(stats.getMaxSpinTime()));
		// getStage() is null once the dialog is removed, so the loop stops after the window
		// closes. The next run is queued only from inside the previous one, so at most one refresh
		// is pending at a time.
		if (getStage() != null) {
			addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
				@Override
				public void run() {
					refreshStats();
				}
			})));
		}
	}

	String formatNumber(int number) {
		return NumberFormat.format(number);
	}

	String formatTime(int number) {
		// The seconds value is formatted with the time text taken from settings at construction.
		return TimeFormat.format(number, timeText);
	}
}
