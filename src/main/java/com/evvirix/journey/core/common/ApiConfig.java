package com.evvirix.journey.core.common;

/**
 * Same settings as api.support.ApiConfig, reached under this name.
 */
public class ApiConfig extends com.evvirix.journey.api.support.ApiConfig {
}
