/* Stand-in for the Bing Maps Android SDK's address model: only the fields the app reads. */
package org.bingmaps.rest.models;

public class Address {
    public String AddressLine;
    public String Locality;
}
