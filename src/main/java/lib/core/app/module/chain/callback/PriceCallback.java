package lib.core.app.module.chain.callback;

/** Told the user's answer to a price shown before a paid use: code 0 accepted, 1 declined. */
public interface PriceCallback {
    void onResult(int code, String message);
}
