/*
 * Holds the services every screen shares: preferences, settings, wallet, purchases, the game world
 * with its atlas and sounds, the UI skin, the localization bundle, a Random, stats and progress.
 * initialize creates them in a fixed order, because later steps read earlier ones. Between steps
 * it calls syncHost so the platform layer is notified, and the getters return null until each step
 * has run. Through GameInterface it exposes the skin, preferences, locale, host and world, and
 * playSound maps numeric ids to world sounds.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.Random;

import app.platform.AssetContext;
import app.privacy.GameInterface;
import app.privacy.WorldView;
import app.store.PurchaseManager;
import app.util.NumberFormat;

// Общ контекст на играта: настройки, ресурси, звуци, езици и връзка с платформения слой
public class GameContext implements GameInterface {
    /**
     * Prefix for the preferences name, so each game keeps its own settings and saved data.
     */
    final private String gameName; // Код на игра за изолиране на настройки и запис
    private AssetContext host = null; // API към платформения слой
    private Preferences prefs = null; // Настройки и запис
    private Level world = null; // Съдържание на играта и графичен атлас

    private Random random = null;
    private StatsStore stats = null;

    private ProgressStore progress = null;

    private Skin skin = null;
    private FileHandle stringsFile = null; // Езици на интерфейса
    private I18NBundle bundle = null; // Многоезичен контекст за локализация
    private Settings settings = null; // Настройки
    private Wallet wallet = null; // Валута
    private PurchaseManager purchases = null; // Активни покупки

    //------------------------------------------------------------------------------------------------------------------
    // Размери на клетка
    public float cellWidth = 20.0f, cellHeight = 20.0f, cellPadding = 20.0f;
    //------------------------------------------------------------------------------------------------------------------
    public boolean premium = false;
    public boolean isIos = false;

    //------------------------------------------------------------------------------------------------------------------
    int launchCount = 0;
    //------------------------------------------------------------------------------------------------------------------
    public GameContext(String gameName) { // Конструктор
        this.gameName = gameName;
    }
    // Инициализация
    public void initialize(AssetContext host) {
        // On a new context host is still null here, so this first sync does nothing.
        syncHost();

        // 1. Преносим аргументи
        //----------------------------------------------------------------------------------
        this.host = host; premium = host != null ? host.premium : false;

        isIos = Gdx.app.getType() == Application.ApplicationType.iOS;
        syncHost();

        // 4. Preferences
        prefs = Gdx.app.getPreferences(gameName + "_prefs");
        syncHost();

        // 5.1 Settings
        settings = new Settings(this, prefs);
        // Settings load before the world background and the language bundle, which read
        // settings.background and settings.language.
        settings.load();
        syncHost();

        // 5.2 Wallet
        wallet = new Wallet(this, prefs);
        wallet.loadCoins();

        purchases = new PurchaseManager(prefs);
        purchases.load();

        syncHost();
        // 5.3 Standard UI data
        world = new Level(this);
        // loadSkin below reads the world's uiAtlas and layout, so it has to stay after loadAll.
        world.loadAll();

        world.loadBackground(settings.background);
        syncHost();
        loadSkin();
        syncHost();
        // 5.4 UI strings
        stringsFile = Gdx.files.internal("languages/strings");
        // stringsFile must be set before reloadBundle, which reads it together with
        // settings.language.
        reloadBundle();
        // 5.6 Randomizer
        random = new Random();
        startHost();

        stats = new StatsStore(this);

        stats.load();

        // Progress is the last service created. BoardGenerator reads it through getProgress, so
        // random boards need initialize to have finished.
        progress = new ProgressStore(prefs);
    }

    // Помощни методи
    //-----------------------------------------------------------------------------------------------------------------

    // Презареждаме езиков пакет
    public void reloadBundle() {
        // No language setting uses the device's default locale. "en" uses the root locale, so the
        // base strings file is read. Any other code selects that locale.
        if(NumberFormat.isEmpty(settings.language)) { // Ако няма настройка за език
            bundle = I18NBundle.createBundle(stringsFile);
        } else if(settings.language.equals("en")) { // Английският ползва езиковия пакет по подразбиране
            bundle = I18NBundle.createBundle(stringsFile, new Locale(""));
        } else {
            bundle = I18NBundle.createBundle(stringsFile, new Locale(settings.language));
        }
    }

    public void setLanguage(String lang) {
        settings.setLanguage(lang);
        reloadBundle();
    }

    /**
     * Returns the host's result, or 0 when there is no host, so events logged before a host exists
     * are dropped.
     */
    public int logEvent(int eventId, String extra) {
        if (host == null) {
            return 0;
        }
        return host.track(eventId, extra);
    }

    public int logEventId(int eventId) {
        return logEvent(eventId, null);
    }

    public boolean isHostReady() {
        if (host == null) {
            return false;
        }
        return host.isReady();
    }

    public String readHelpText() {
        // Example: locale tag "de" reads languages/help_de.txt, while an empty tag (as with the
        // root locale used for English) reads languages/help.txt.
        String lang = getLocaleTag();
        if (!NumberFormat.isEmpty(lang)) {
            lang = "_" + lang;
        }
        String helpPath = "languages/help" + lang + ".txt";
        FileHandle file = Gdx.files.internal(helpPath);
        if (file != null) {
            return file.readString("UTF-8");
        }
        return "";
    }

    //------------------------------------------------------------------------------------------------------------------
    // Зареждаме или презареждаме скина за интерфейса
    private void loadSkin() {
        skin = new Skin(Gdx.files.internal("images/uiskin.json"));
        // The skin's regions come from the world's UI atlas, so world.loadAll must already have
        // run.
        skin.addRegions(world.uiAtlas);
        // Игровата логика избира размерите и коефициентите по подразбиране
        world.layout.applyTo(this);
        // The cell sizes come from the world layout after applyTo, so the 20-unit field defaults
        // hold only until the skin loads.
        cellWidth = world.layout.cellWidth;
        cellHeight = world.layout.cellHeight;
        cellPadding = world.layout.cellPadding;
    };
    //----------------------------------------------------------------------------------------------------------------------
    // 5. Sounds
    public void playSound(int sound) {

        // With sounds off, nothing plays whatever the id.
        if(!settings.soundsOn) return;

        Sound toPlay = null;
        // За всеки звуков ресурс
        if(sound == 1) {
            toPlay = world.applauseSound;
        } else if(sound == 2) {
            toPlay = world.badSound1;
        } else if(sound == 3) {
            toPlay = world.badSound2;
        } else if(sound == 4) {
            toPlay = world.bellSound;
        } else if(sound == 5) {
            toPlay = world.buttonSound;
        } else if(sound == 7) {
            toPlay = world.chatSound;
        } else if(sound == 8) {
            toPlay = world.coinSound;
        } else if(sound == 9) {
            toPlay = world.hintSound;
        } else if(sound == 10) {
            toPlay = world.noSound;
        } else if(sound == 13) {
            toPlay = world.tickSound;
        } else if(sound == 14) {
            toPlay = world.changeSound;
        } else if(sound == 30) {
            toPlay = world.wheelSound;
        } else if(sound == 31) {
            toPlay = world.wheelOkSound;
        }

        if(toPlay != null) {
            // Volume is read from settings on every call, so a changed volume applies from the
            // next sound.
            toPlay.play(settings.soundVolume);
        }
    }
    //----------------------------------------------------------------------------------------------------------------------
    // Локализиран текст от езиковия пакет
    @Override
    public String localize(String textId) {
        // Ако системата не успее да намери локализиран ресурс, гърми, а ние обхващаме със защитен блок
        try {
            // I18NBundle.get throws for an unknown key, so the "@" prefix shows the missing id on
            // screen instead.
            return bundle.get(textId);
        } catch(Exception ex) {
            return "@" + textId;
        }
    }
    //----------------------------------------------------------------------------------------------------------------------
    public void setOrientation(int orientation) {
        settings.setOrientation(orientation);
        // Logged as event 11, with the orientation number as its text.
        logEvent(11, ""+ orientation);
    }
    //----------------------------------------------------------------------------------------------------------------------
    public final Level getWorld() {
        return world;
    }
    public ProgressStore getProgress() {
        return progress;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Уведомяваме платформения слой на всяка стъпка от зареждането
    public void syncHost() {
        // Both host calls are skipped when no host was given.
        if(host != null) host.sync();
    }
    public void startHost() {
        if(host != null) host.start();
    }
    //----------------------------------------------------------------------------------------------------------------------
    @Override public final Skin getSkin() {
        return skin;
    }
    @Override public Preferences getPrefs() {
        return prefs;
    }
    @Override public String getLocaleTag() {
        // Needs the bundle, so it cannot be used before initialize has reached reloadBundle.
        return bundle.getLocale().toString();
    }
    @Override public AssetContext getHost() {
        return host;
    }

    @Override
    public WorldView getWorldView() {
        return world;
    }

    @Override
    public String getLanguageCode() {
        return settings.getLanguageCode();
    }

    @Override
    public int getFontSize() {
        return settings.fontSize;
    }

    public boolean isRatePromptDue() { return launchCount > 2; }
    public void incrementLaunchCount() {
        launchCount++;
    }

    public final Random getRandom() {
        return random;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public Settings getSettings() {
        return settings;
    }

    public StatsStore getStats() {
        return stats;
    }

    public final String getGameName() {
        return gameName;
    }

    public PurchaseManager getPurchases() {
        return purchases;
    }
}
