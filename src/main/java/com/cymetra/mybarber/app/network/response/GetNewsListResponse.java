/*
 * Adds a list of ArticleIndex entries to BaseResponse through one accessor pair.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.ArticleIndex;

import java.util.ArrayList;

public class GetNewsListResponse extends BaseResponse {

  /**
   * Null until setArticleIndex runs, since unlike some list responses it has no empty default.
   */
  private ArrayList<ArticleIndex> articleIndex;

  public ArrayList<ArticleIndex> getArticleIndex() {
    return articleIndex;
  }

  public void setArticleIndex(ArrayList<ArticleIndex> articleIndex) {
    this.articleIndex = articleIndex;
  }
}
