/*
 * Holds a haircut price range and a perm price range as boxed Integer bounds with plain getters
 * and setters, so a setter given null makes its getter return null.
 */
package com.cymetra.mybarber.app.model;

/**
 * 价格区间类
 */
public class PriceRecommend {

    /**
     * Each bound starts at 0, so an unset range reads as 0 to 0, not null.
     */
    private Integer cutPriceFrom = 0;

    private Integer cutPriceTo = 0;

    private Integer permPriceFrom = 0;

    private Integer permPriceTo = 0;

    public Integer getCutPriceFrom() {
        return cutPriceFrom;
    }

    public void setCutPriceFrom(Integer cutPriceFrom) {
        this.cutPriceFrom = cutPriceFrom;
    }

    public Integer getCutPriceTo() {
        return cutPriceTo;
    }

    public void setCutPriceTo(Integer cutPriceTo) {
        this.cutPriceTo = cutPriceTo;
    }

    public Integer getPermPriceFrom() {
        return permPriceFrom;
    }

    public void setPermPriceFrom(Integer permPriceFrom) {
        this.permPriceFrom = permPriceFrom;
    }

    public Integer getPermPriceTo() {
        return permPriceTo;
    }

    public void setPermPriceTo(Integer permPriceTo) {
        this.permPriceTo = permPriceTo;
    }
}
