/*
 * Holds two lists of member records, one named already and one named not. Each member carries a
 * header image, uid, name, a count string and an int classifyTag, and every level is Serializable,
 * so the whole object can travel in a Bundle or Intent.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;
import java.util.List;

public class ShareCountEntity implements Serializable {

    private List<MemberInfoBean> already;
    private List<MemberInfoBean> not;

    public List<MemberInfoBean> getAlready() {
        return already;
    }

    public void setAlready(List<MemberInfoBean> already) {
        this.already = already;
    }

    public List<MemberInfoBean> getNot() {
        return not;
    }

    public void setNot(List<MemberInfoBean> not) {
        this.not = not;
    }

    public static class MemberInfoBean implements Serializable {
        private String header_img;
        private String uid;
        private String uname;
        /**
         * Kept as a string, so callers must parse it before doing arithmetic with it.
         */
        private String count;
        /**
         * Defaults to 0 when never set; its meaning comes from whoever assigns it.
         */
        private int  classifyTag;

        public String getHeader_img() {
            return header_img;
        }

        public void setHeader_img(String header_img) {
            this.header_img = header_img;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public int getClassifyTag() {
            return classifyTag;
        }

        public void setClassifyTag(int classifyTag) {
            this.classifyTag = classifyTag;
        }
    }
}
