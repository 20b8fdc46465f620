package com.evvirix.journey.net.util;

/**
 * Same settings as api.support.ApiConfig, reached under this name.
 */
public class ApiConfig extends com.evvirix.journey.api.support.ApiConfig {
}
