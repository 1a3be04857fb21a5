/*
 * Extends BaseResponse with a list of BarberShopComment entries, read and replaced through a
 * getter and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberShopComment;

import java.util.ArrayList;

public class GetMyShopReviewResponse extends BaseResponse {
    /**
     * No initializer, so getComments returns null until a list is set; the setter keeps the
     * caller's list, not a copy.
     */
    private ArrayList<BarberShopComment> comments;

    public ArrayList<BarberShopComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<BarberShopComment> comments) {
        this.comments = comments;
    }
}
