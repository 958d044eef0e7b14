/*
 * Single-method callback that dialogs use to pass each result key to their owner.
 */
package app.ui;

/**
 * Callback of the dialogs: gets a key for each result, "*CLOSE*" when a dialog closes.
 */
public interface ResultListener {
  void onResult(String result);
}
