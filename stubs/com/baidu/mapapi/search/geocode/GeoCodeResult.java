package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's search, which no registry serves: a forward geocoding result
 * (never produced: the app only asks for reverse geocoding).
 */
public class GeoCodeResult extends SearchResult {
}
