/*
 * Gallery record in the id, createdTime and nested fields shape that Gson reads from a fetched
 * record. Its fields carry the list of category ids, the isfree flag ("1" shows the lock mark) and
 * the image URL. The constructor rebuilds a record from a database row, with catid already split
 * back into a list.
 */
package com.evlalor.happy_paryushan.imagetag.pojo.gallery;

import java.util.List;

public class imagetag_Gallery_RecordsItem {

    private String id;
    private String createdTime;
    private Fields fields = new Fields();

    public imagetag_Gallery_RecordsItem(String id, String createdTime, List<String> catid, String isfree, String url) {
        this.id = id;
        this.createdTime = createdTime;
        fields.catid = catid;
        fields.isfree = isfree;
        fields.url = url;
    }

    public String getId() {
        return id;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public Fields getFields() {
        return fields;
    }

    public static class Fields {
        private List<String> catid;
        private String isfree;
        private String url;

        public List<String> getCatid() {
            return catid;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getUrl() {
            return url;
        }
    }
}
