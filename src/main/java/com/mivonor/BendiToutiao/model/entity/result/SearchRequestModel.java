/*
 * Bundles the inputs of one search request: whether it came from a tab, a search type code, the
 * keywords and a tab id. The fields are public and set once by the only constructor. The class is
 * Serializable so a request can be passed as a serialized object.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class SearchRequestModel implements Serializable{

  public boolean fromtab;
  public int searchType;
  public String keywords;
  public String tabId;

  /**
   * Takes keywords before searchType, an order unlike the field order; swapping the arguments at a
   * call site fails to compile only because their types differ.
   */
  public SearchRequestModel(boolean fromtab, String keywords, int searchType,String tabId) {
    this.fromtab = fromtab;
    this.keywords = keywords;
    this.searchType = searchType;
    this.tabId = tabId;
  }

  @Override public String toString() {
    return "SearchRequestModel{"
        + "fromtab="
        + fromtab
        + ", searchType="
        + searchType
        + ", keywords='"
        + keywords
        + '\''
        + ", tabId='"
        + tabId
        + '\''
        + '}';
  }
}
