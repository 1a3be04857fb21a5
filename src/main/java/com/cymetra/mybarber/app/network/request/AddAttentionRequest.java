/*
 * Request body that carries one attention id; the Long field stays null until setAttentionId is
 * called.
 */
package com.cymetra.mybarber.app.network.request;

public class AddAttentionRequest extends BaseRequest {
    private Long attentionId;

    public Long getAttentionId() {
        return attentionId;
    }

    public void setAttentionId(Long attentionId) {
        this.attentionId = attentionId;
    }
}
