/*
 * Runs the game shared by every platform host. create initializes the context, the consent state
 * and the Back key handling, then reopens the screen saved in the preferences. showScreen saves
 * the target ids before it switches screens. Host requests through handleRequest can add coins;
 * the reward dialog then travels from the render thread to a worker thread that waits 200 ms and
 * back to the render thread. Prices come from priceProvider, and getNotifications builds the
 * single wheel reminder.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import app.platform.AssetContext;
import app.core.BaseGame;
import app.privacy.PrivacyConsent;

import java.util.ArrayList;
import java.util.Random;

/**
 * Clase principal.
 */
public abstract class MainGame extends BaseGame {

    /**
     * These ids are saved as last_screen and previous_screen, so changing them breaks restored
     * screens. Unknown ids open the menu.
     */
    public static int SCREEN_PLAY = 40;
    /**
     * The menu id is also the fallback when no last_screen is saved.
     */
    public static int SCREEN_MENU = 50;
    public static int SCREEN_SHOP = 60;

    /**
     * Created in the constructor but initialized only in create, so nothing may read preferences
     * through it before then.
     */
    public GameContext context;
    public AssetContext priceProvider;
    /**
     * Zero until the first showScreen; handleRequest compares it with SCREEN_MENU before casting
     * the screen to GameScreen.
     */
    private int currentScreen;

    /**
     * Posted to the render thread. It starts a thread that waits 200 ms and then posts the reward
     * dialog back to the render thread, which shows it on the given screen.
     */
    class ScreenDelay implements Runnable {
        /**
         * The values are copied at request time, so the dialog shows the amount and screen of that
         * request even if the game changes later.
         */
        final MainGame game;
        final int amount;
        final int kind;
        final BaseScreen screen;

        ScreenDelay(MainGame game, int amount, int kind, BaseScreen screen) {
            this.game = game;
            this.amount = amount;
            this.kind = kind;
            this.screen = screen;
        }

        @Override
        public void run() {
            // The 200 ms sleep runs on its own thread, so the render thread keeps drawing frames
            // while it waits.
            new Thread(new ScreenDelayThread(this)).start();
        }

        class ScreenDelayThread implements Runnable {
            final ScreenDelay delay;

            ScreenDelayThread(ScreenDelay delay) {
                this.delay = delay;
            }

            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored, and the dialog still shows.
                    Thread.sleep(200);
                } catch (Exception ignored) {
                }
                // scene2d actors must be built on the render thread, and postRunnable runs the
                // block there on a later frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        new RewardScreen(delay.game.context, delay.amount, delay.kind).showCentered(delay.screen.getStage());
                    }
                });
            }
        }
    }

    /**
     * Only the context is created here; create, called later by libGDX, initializes it with the
     * same priceProvider.
     */
    public MainGame(String prefsName, AssetContext priceProvider) {
        context = new GameContext(prefsName);
        this.priceProvider = priceProvider;
    }

    /**
     * Always returns 0, and does nothing without a screen. Request 3 adds 15 coins as reward kind
     * 1. Request 4 adds the product price as kind 2.
     */
    @Override
    public synchronized int handleRequest(int request, String data) {
        // The method is synchronized together with showScreen and restoreScreen, so currentScreen
        // and the screen cannot change while a request is handled.
        BaseScreen screen = (BaseScreen) getScreen();
        if (screen == null) {
            return 0;
        }

        // Request 2 shows the help text dialog on the current stage.
        if (request == 2) {
            new TextHelpDialog(context).showCentered(screen.getStage());
        } else if (request == 1) {
            // No implementado.
        } else if (request == 3) {
            int amount = context.getWallet().addCoins(15);
            // Casting is valid only on the menu, since showScreen builds a GameScreen for that
            // id.
            if (currentScreen == SCREEN_MENU) {
                ((GameScreen) screen).showCoins(amount);
            }
            scheduleReward(amount, 1, screen);
        } else if (request == 4) {
            // data carries the product key that Wallet.priceForProduct turns into a coin amount.
            int price = Wallet.priceForProduct(data);
            int amount = context.getWallet().addCoins(price);
            if (currentScreen == SCREEN_MENU) {
                ((GameScreen) screen).showCoins(amount);
            }
            scheduleReward(amount, 2, screen);
        } else if (request == 6) {
            // Request 6 shows the localized message that no premium purchase was restored, as a
            // toast.
            showMessage(context.localize("buy_premium_restore_no"));
        } else if (request == 8) {
            // Request 8 shows the host's data string as a toast.
            showMessage(data);
        }
        return 0;
    }

    @Override
    public ArrayList<BaseGame.Notification> getNotifications() {
        // With notifications off, the result is null, so the host schedules nothing.
        if (context.getSettings().notificationsOn) {
            try {
                ArrayList<BaseGame.Notification> alarms = new ArrayList<BaseGame.Notification>();
                Random wr = new Random();

                // Notificacion rueda.
                int delaySec = context.getPurchases().getWheelDelay() + wr.nextInt(60 * 60);
                if (delaySec <= 30) {
                    delaySec = 30;
                }
                // The fixed id 1 makes each new wheel reminder replace the one scheduled before.
                alarms.add(new BaseGame.Notification(1, delaySec, randomMessage("wheel_notification_msg", 2)));

                return alarms;
            } catch (Exception e) {
                // Any failure yields no notifications, the same result as when they are off.
                return null;
            }
        }

        return null;
    }

    @Override
    public void create() {
        // The context must be initialized before the consent setup and screens read preferences
        // through it.
        context.initialize(priceProvider);
        // PrivacyConsent reads the same preferences store as the rest of the game.
        PrivacyConsent.init(context.getPrefs());
        // Catching the Back key keeps the system from closing the app, so the screens' back
        // listeners receive it.
        Gdx.input.setCatchBackKey(true);

        // Determina pantalla activa.
        showScreen(context.getPrefs().getInteger("last_screen", SCREEN_MENU),
                context.getPrefs().getInteger("previous_screen", 0));
    }

    public synchronized void restoreScreen(int screenId) {
        // The current screen becomes the previous one.
        showScreen(screenId, currentScreen);
    }

    /**
     * Saves the target before switching, so a restart reopens it. currentScreen changes only after
     * setScreen.
     */
    public synchronized void showScreen(int screenId, int previousId) {
        // Almacena pantalla actual.
        context.getPrefs().putInteger("last_screen", screenId);
        context.getPrefs().putInteger("previous_screen", previousId);
        context.getPrefs().flush();

        if (screenId == SCREEN_MENU) {
            setScreen(new GameScreen(MainGame.this, 0));
        } else if (screenId == SCREEN_PLAY) {
            // previousId becomes the screen's return mode, which tells it where to go back to.
            setScreen(new WheelScreen(MainGame.this, previousId));
        } else if (screenId == SCREEN_SHOP) {
            setScreen(new WorkshopScreen(MainGame.this, previousId));
        } else {
            setScreen(new GameScreen(MainGame.this, 0));
        }

        currentScreen = screenId;
    }

    /**
     * Without a provider every price is 0.
     */
    public int getPrice(int type, String key) {
        // A null priceProvider, for instance on a platform without one, turns every price into 0.
        if (priceProvider == null) {
            return 0;
        }
        return priceProvider.request(type, key);
    }

    /**
     * Passes a null key, so the provider returns the default price for that type.
     */
    public int getDefaultPrice(int type) {
        return getPrice(type, null);
    }

    public void quitIfUnpaid() {
        // Exits when the type 9 price is 0, which includes having no provider.
        if (getDefaultPrice(9) == 0) {
            Gdx.app.exit();
        }
    }

    public void showMessage(final String text) {
        // The screen is captured now, and the toast runs later on the render thread.
        final BaseScreen screen = (BaseScreen) getScreen();
        if (screen == null) {
            return;
        }

        // Any exception from posting is swallowed, so a failed toast is simply lost.
        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.showToast(text);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Each platform supplies the texture that shows a design saved in a slot.
     */
    public abstract Texture loadSlotTexture(Design design, int slotId);

    private String randomMessage(String prefix, int total) {
        // With total 2 this picks prefix + "1" or prefix + "2".
        int n = 1 + context.getRandom().nextInt(total);
        return context.localize(prefix + n);
    }

    /**
     * Kind selects the reward message: 1 for a video and 2 for a purchase.
     */
    private void scheduleReward(int amount, int kind, BaseScreen screen) {
        try {
            Gdx.app.postRunnable(new ScreenDelay(this, amount, kind, screen));
        } catch (Exception ignored) {
        }
    }
}
