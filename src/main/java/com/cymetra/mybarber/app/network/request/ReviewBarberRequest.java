/*
 * Submits a review of one barber, made of text content, a whole-number cost and three float scores
 * for service, technique and overall.
 */
package com.cymetra.mybarber.app.network.request;

public class ReviewBarberRequest extends BaseRequest {

    /**
     * barberId and content stay null until they are set, while cost and the three scores default
     * to 0.
     */
    private Long barberId;

    private String content;

    /**
     * 消费价格
     */
    private int cost;
    /**
     * 服务评分
     */
    private float service;
    /**
     * 手法评分
     */
    private float tech;
    /**
     * 总评分
     */
    private float all;

    /**
     * Nothing here links the overall score to the service and tech scores; each score is set on
     * its own and is not checked for range.
     */
    public float getAll() {
        return all;
    }

    public void setAll(float all) {
        this.all = all;
    }

    public float getTech() {
        return tech;
    }

    public void setTech(float tech) {
        this.tech = tech;
    }

    public float getService() {
        return service;
    }

    public void setService(float service) {
        this.service = service;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getBarberId() {
        return barberId;
    }

    public void setBarberId(Long barberId) {
        this.barberId = barberId;
    }
}
