package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search, which no registry serves: the outcome of a search.
 * The stand-in's searches always succeed, so NO_ERROR is the only error number.
 */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
