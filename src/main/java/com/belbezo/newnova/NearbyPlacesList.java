/*
 * Holds one nearby place as plain fields behind package-private getters and setters, with no
 * checks; the strings stay null and the coordinates 0.0 until they are set.
 */
package com.belbezo.newnova;

/**
 * A nearby place: its name, address and coordinates.
 */
class NearbyPlacesList {

    private String titlu, adresa;
    private double lat, lon;

    String getTitlu() {
        return titlu;
    }

    void setTitlu(String titlu) {
        this.titlu = titlu;
    }

    String getAdresa() {
        return adresa;
    }

    void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    double getLat() {
        return lat;
    }

    void setLat(double lat) {
        this.lat = lat;
    }

    double getLon() {
        return lon;
    }

    void setLon(double lon) {
        this.lon = lon;
    }

}
