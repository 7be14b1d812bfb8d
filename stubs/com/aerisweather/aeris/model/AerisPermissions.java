// Stand-in for AerisWeather's AerisPermissions (the account's rights come from the weather service,
// not reachable here): plain stand-in handed over with the layer list; it holds nothing.
package com.aerisweather.aeris.model;

public class AerisPermissions {
}
