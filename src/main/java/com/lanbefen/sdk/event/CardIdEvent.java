/*
 * Carries one KWCardID in a public, mutable field.
 */
package com.lanbefen.sdk.event;

import com.lanbefen.sdk.model.KWCardID;

public class CardIdEvent {
    public KWCardID cardId;

    public CardIdEvent(KWCardID cardId) {
        this.cardId = cardId;
    }
}
