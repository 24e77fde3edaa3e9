package com.alvelix.callback;

/**
 * Handed in by the embedding game to hear of a quick purchase.
 */
public interface IRequestQuickPurchase {
    void onSuccess();

    void onError();
}
