/*
 * Holds one card's id, card text, expiry text and type code, all stored as strings. getTip parses
 * the type into an int and throws NumberFormatException when the type is null or not numeric.
 */
package com.belbezo.newnova;

class CardsList {

    private String id, card, expira, tip;

    String getID() {
        return id;
    }

    void setID(String id) {
        this.id = id;
    }

    String getCard() {
        return card;
    }

    void setCard(String card) {
        this.card = card;
    }

    String getExpira() {
        return expira;
    }

    void setExpira(String expires) {
        this.expira = expires;
    }

    int getTip() {
        return Integer.valueOf(tip);
    }

    void setTip(String tip) {
        this.tip = tip;
    }

}
