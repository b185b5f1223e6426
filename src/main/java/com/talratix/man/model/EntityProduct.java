/*
 * Holds one product's detail behind getData(). Data carries the id, name and images, shelf state,
 * owning company, spec list, descriptive strings, an HTML description and a share link. All of it
 * is read-only.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

import zuo.biao.library.model.EntityBase;

/**
 * 产品详情
 */
@SuppressWarnings("serial")
public class EntityProduct extends EntityBase {
    /**
     * Null until set; check it before reading the product.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int id;
        private String name;
        private String mainPic;
        /**
         * 0 off the shelf.
         */
        private int isOnline;
        /**
         * Id of the selling company, paired with companyName.
         */
        private int companyId;
        private String companyName;
        private String qrCode;
        /**
         * Gallery images, kept apart from mainPic; null when not set.
         */
        private List<String> pictures;
        /**
         * Spec entries as SpecItem objects; null rather than empty when not set.
         */
        private List<SpecItem> spec;
        private String types;
        private String brand;
        private String mfrs;
        private String certificate;
        private String usefor;
        /**
         * HTML.
         */
        private String info;
        /**
         * Share link.
         */
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMainPic() {
            return mainPic;
        }

        /**
         * Only 0 is documented; any other value is passed through as is.
         */
        public int getIsOnline() {
            return isOnline;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getQrCode() {
            return qrCode;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public List<SpecItem> getSpec() {
            return spec;
        }

        public String getTypes() {
            return types;
        }

        public String getBrand() {
            return brand;
        }

        public String getMfrs() {
            return mfrs;
        }

        public String getCertificate() {
            return certificate;
        }

        public String getUsefor() {
            return usefor;
        }

        /**
         * Returns the HTML as received; nothing here escapes or strips it.
         */
        public String getInfo() {
            return info;
        }

        public String getUrl() {
            return url;
        }
    }
}
