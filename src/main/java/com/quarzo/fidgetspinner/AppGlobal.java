/*
 * Creates the one PieceRenderer when Android starts the application process, before any activity
 * runs, and keeps it in a public field that activities reach through their Application.
 */
package com.quarzo.fidgetspinner;

import android.app.Application;

import app.render.PieceRenderer;

/**
 * Application del juego en Android: guarda el único PieceRenderer, compartido por todas las
 * activities (ContextThemeProvider lo usa para pintar los diseños).
 */
public class AppGlobal extends Application {
    public PieceRenderer pieceRenderer;

    @Override
    public void onCreate() {
        super.onCreate();
        pieceRenderer = new PieceRenderer();
    }
}
