package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐产品
 */
public class HomeRecommend implements Serializable {

    private int id;
    private String img;
    /**
     * intrduceName is spelled this way because the name is the data key.
     */
    private String intrduceName;
    private List<String> prices;
    private String certificate;

    /**
     * Plain int, so 0 when the key is absent.
     */
    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIntrduceName() {
        return intrduceName;
    }

    /**
     * May be null or hold several prices, so check it before reading the first.
     */
    public List<String> getPrices() {
        return prices;
    }

    public String getCertificate() {
        return certificate;
    }
}
