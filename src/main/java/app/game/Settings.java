/*
 * Keeps the player's settings as public fields mirrored in Preferences. load copies the stored
 * values into the fields. Each setter or toggle updates its field, writes the key and flushes at
 * once, so nothing is lost if the app stops. Designs are stored as serialized strings: the current
 * one under custom_current and saved slots under custom_slot plus the slot number. Every design
 * read falls back to BoardGenerator's default.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

import app.util.NumberFormat;

/**
 * Configuracion del juego y del diseno.
 */
public class Settings {

	private static final Color colorPrimary = new Color(0x2861AFFF);
	private static final Color colorSecondary = new Color(0xF2F2F2FF);
	private static final Color colorAccent = new Color(0x404040FF);
	private static final Color colorHighlight = new Color(0xFDE440FF);
	private static final Color colorShadow = new Color(0xCC3363FF);
	private static final Color colorBackground = new Color(0xFFF6FFFF);

	private final GameContext context;
	/**
	 * All reads and writes go through this single store, which is shared with the rest of the
	 * game's context.
	 */
	private final Preferences prefs;

	/**
	 * Idioma elegido por el usuario.
	 */
	public String language = "";

	/**
	 * Sonidos activos.
	 */
	public boolean soundsOn = true;

	/**
	 * Volumen de los sonidos.
	 */
	public float soundVolume = 1;

	/**
	 * Vibracion activa.
	 */
	public boolean vibrationOn = true;

	/**
	 * Fuerza de la vibracion.
	 */
	public float vibrationForce = 0.5f;

	/**
	 * Pistas activas.
	 */
	public boolean hintsOn = true;

	/**
	 * Orientacion de la pantalla.
	 */
	public int orientation = 0;

	/**
	 * Version de la designacion de las ruedas.
	 */
	public int spinner = 1;

	/**
	 * Notificaciones activas.
	 */
	public boolean notificationsOn = true;

	/**
	 * Fondo del interior.
	 */
	public int background = 0;

	/**
	 * Nivel actual de brillo.
	 */
	public float brightness = 1;

	/**
	 * Tamano fuente del texto.
	 */
	public int fontSize = 3;

	/**
	 * Mostrar sombras.
	 */
	public boolean shadowsOn = true;

	/**
	 * Usar modo de pantalla completo.
	 */
	public int fullscreen = 1;

	public Settings(GameContext context, Preferences prefs) {
		this.context = context;
		this.prefs = prefs;
	}

	/**
	 * Missing keys take the same defaults as the field initializers.
	 */
	public void load() {
		// Only the listed keys are read, so hintsOn and brightness always keep their initializer
		// values here.
		language = prefs.getString("config_langDefault", "");
		soundsOn = prefs.getBoolean("config_sounds", true);
		soundVolume = prefs.getFloat("config_sounds_volume", 1.0f);
		vibrationOn = prefs.getBoolean("config_vibration", true);
		vibrationForce = prefs.getFloat("config_vibration_force", 0.5f);
		orientation = prefs.getInteger("config_orientation", 0);
		spinner = prefs.getInteger("config_spinner", 1);
		notificationsOn = prefs.getBoolean("config_notifications", true);
		shadowsOn = prefs.getBoolean("config_shadows", true);
		background = prefs.getInteger("config_background", 0);
		fullscreen = prefs.getInteger("config_fullscreen", 1);
		fontSize = prefs.getInteger("config_fontSize", 3);
	}

	/**
	 * Reads the context locale, not the language field. Any tag other than "es" gives "en".
	 */
	public String getLanguageCode() {
		// The tag must not be null, because equals is called on it.
		String locale = context.getLocaleTag();
		if (locale.equals("es")) {
			return "es";
		} else if (locale.equals("en")) {
			return "en";
		}
		return "en";
	}

	/**
	 * Same fallback as getLanguageCode: anything but "es" gives "_en".
	 */
	public String getLanguageSuffix() {
		String locale = context.getLocaleTag();
		if (locale.equals("es")) {
			return "_es";
		} else if (locale.equals("en")) {
			return "_en";
		}
		return "_en";
	}

	/**
	 * Never returns null. Missing, undecodable or empty saved text falls back to the default
	 * design.
	 */
	public Design loadCurrentDesign() {
		// libGDX returns an empty string for a missing key, and the isEmpty check below catches
		// it.
		String saved = prefs.getString("custom_current");
		Design design = null;

		if (!NumberFormat.isEmpty(saved)) {
			design = new Design();
			// A text that cannot be decoded may leave the design empty, which the next check
			// replaces with the default.
			design.load(saved);
		}

		if (design == null || design.isEmpty()) {
			design = BoardGenerator.createDefault();
		}

		return design;
	}

	public Design loadSlotDesign(int slot) {
		// Slot 2 reads "custom_slot2".
		String saved = prefs.getString("custom_slot" + slot);
		Design design = null;

		if (!NumberFormat.isEmpty(saved)) {
			design = new Design();
			design.load(saved);
		}

		if (design == null || design.isEmpty()) {
			design = BoardGenerator.createDefault();
		}

		return design;
	}

	/**
	 * Empty designs are not written, so the slot keeps its previous content.
	 */
	public void saveSlot(Design design, int slot) {
		if (design == null || design.isEmpty()) {
			return;
		}

		// An existing slot is overwritten with the new serialized text.
		prefs.putString("custom_slot" + slot, design.serialize());
		prefs.flush();
	}

	/**
	 * Index 0 is the gradient theme, and Level.loadBackground keeps the current image for that
	 * index.
	 */
	public void setBackground(int bkImageIndex) {
		background = bkImageIndex;
		prefs.putInteger("config_background", bkImageIndex);
		prefs.flush();
	}

	public void saveCurrentDesign(Design design, boolean asCustomSet) {
		if (design == null || design.isEmpty()) {
			return;
		}

		// Forces spinner to 1000. The single flush below writes both keys.
		if (asCustomSet) {
			spinner = 1000;
			prefs.putInteger("config_spinner", spinner);
		}

		// custom_current is the text that loadCurrentDesign reads back on the next start.
		prefs.putString("custom_current", design.serialize());
		prefs.flush();
	}

	/**
	 * Time units (hour, minute, second symbols) for TimeFormat.
	 */
	public String getTimeText() {
		return "hms";
	}

	// --- Cambios en la configuracion.

	public void setLanguage(String lang) {
		// Each setter below updates the field, writes it and flushes at once.
		language = lang;
		prefs.putString("config_langDefault", language);
		prefs.flush();
	}

	public void toggleSounds() {
		soundsOn = !soundsOn;
		prefs.putBoolean("config_sounds", soundsOn);
		prefs.flush();
	}

	public void setSoundVolume(float val) {
		soundVolume = val;
		prefs.putFloat("config_sounds_volume", soundVolume);
		prefs.flush();
	}

	public void toggleVibration() {
		vibrationOn = !vibrationOn;
		prefs.putBoolean("config_vibration", vibrationOn);
		prefs.flush();
	}

	public void setVibrationForce(float val) {
		vibrationForce = val;
		prefs.putFloat("config_vibration_force", vibrationForce);
		prefs.flush();
	}

	public void setOrientation(int value) {
		orientation = value;
		prefs.putInteger("config_orientation", value);
		prefs.flush();
	}

	public void setSpinner(int v) {
		spinner = v;
		prefs.putInteger("config_spinner", spinner);
		prefs.flush();
	}

	/**
	 * The method uses the context passed in, not the field. Switching notifications off writes
	 * only the preference, and MainGame.getNotifications then returns null.
	 */
	public void toggleNotifications(GameContext context) {
		notificationsOn = !notificationsOn;
		prefs.putBoolean("config_notifications", notificationsOn);
		prefs.flush();

		// Notifications are refreshed only when switched on.
		if (notificationsOn) {
			context.getHost().refreshNotifications();
		}
	}

	public void toggleShadows() {
		shadowsOn = !shadowsOn;
		prefs.putBoolean("config_shadows", shadowsOn);
		prefs.flush();
	}

	public void toggleFullscreen() {
		// Any value other than 1 toggles to 1.
		fullscreen = (fullscreen == 1 ? 0 : 1);
		prefs.putInteger("config_fullscreen", fullscreen);
		prefs.flush();
	}
}
