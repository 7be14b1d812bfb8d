// Stand-in for AerisWeather's StormCellResponse: plain stand-in, only named by the info-window click
// listener; the stand-in map shows no such markers, so none is ever made.
package com.aerisweather.aeris.response;

public class StormCellResponse {
}
