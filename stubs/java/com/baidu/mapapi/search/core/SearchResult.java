// Stand-in for the Baidu map SDK (map rendering and search): the outcome code every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
