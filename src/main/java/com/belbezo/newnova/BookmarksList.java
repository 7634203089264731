/*
 * Holds one saved address as plain fields read and written through package-private getters and
 * setters, with no checks or conversion, so whatever a setter gets is returned unchanged.
 */
package com.belbezo.newnova;

/**
 * A saved address (bookmark or past ride): its title, street parts, details and coordinates.
 */
class BookmarksList {

    /**
     * All six strings start as null until their setters run.
     */
    private String title, street, streetNo, building, scara, details;
    /**
     * Both coordinates start at 0.0, so an unset coordinate can't be told apart from a real 0.0.
     */
    private double lat, lon;

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getStreet() {
        return street;
    }

    void setStreet(String street) {
        this.street = street;
    }

    String getStreetNo() {
        return streetNo;
    }

    void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    String getBuilding() {
        return building;
    }

    void setBuilding(String building) {
        this.building = building;
    }

    String getScara() {
        return scara;
    }

    void setScara(String scara) {
        this.scara = scara;
    }

    String getDetails() {
        return details;
    }

    void setDetails(String details) {
        this.details = details;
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
