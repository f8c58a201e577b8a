/*
 * Holds gift display configuration as two lists of entries, a plain list and an SVGA list, where
 * each entry carries a gift id, a tip string and a url. All three classes implement Serializable.
 * The list fields are read and written only through the getters and setters, and they stay null
 * until a setter is called.
 */
package com.telletor.kroom.entity;

import java.io.Serializable;
import java.util.List;

public class GiftConfig implements Serializable {


    private List<ResponseDataBean> response_data;
    private List<SvgaResponseDataBean> svga_response_data;

    public List<ResponseDataBean> getResponse_data() {
        return response_data;
    }

    public List<SvgaResponseDataBean> getSvga_response_data() {
        return svga_response_data;
    }

    public void setResponse_data(List<ResponseDataBean> response_data) {
        this.response_data = response_data;
    }

    public void setSvga_response_data(List<SvgaResponseDataBean> svga_response_data) {
        this.svga_response_data = svga_response_data;
    }


    public static class ResponseDataBean implements Serializable {

        private int gid;
        private String tip;
        private String url;

        public int getGid() {
            return gid;
        }

        public String getTip() {
            return tip;
        }

        public String getUrl() {
            return url;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }


    /**
     * Has the same three fields as ResponseDataBean but is a separate type, so neither list can
     * hold the other list's entries.
     */
    public static class SvgaResponseDataBean implements Serializable {

        private int gid;
        private String tip;
        private String url;

        public int getGid() {
            return gid;
        }

        public String getTip() {
            return tip;
        }

        public String getUrl() {
            return url;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
