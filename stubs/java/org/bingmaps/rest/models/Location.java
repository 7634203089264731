/* Stand-in for the Bing Maps Android SDK's location model: only the field the app reads. */
package org.bingmaps.rest.models;

public class Location {
    public Address Address;
}
