package com.alvelix.callback;

/**
 * Handed in by the embedding game to hear of a top-up.
 */
public interface IRequestPurchase {
    void onSuccess();
}
