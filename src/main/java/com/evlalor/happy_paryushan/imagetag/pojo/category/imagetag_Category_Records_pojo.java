/*
 * Category record made of an id plus a nested Fields that holds the name, matching the nesting
 * Gson reads from a fetched record. The constructor builds one from a database row or for the
 * "All" entry.
 */
package com.evlalor.happy_paryushan.imagetag.pojo.category;

public class imagetag_Category_Records_pojo {

    private String id;
    private Fields fields = new Fields();

    public imagetag_Category_Records_pojo(String id, String name) {
        this.id = id;
        fields.name = name;
    }

    public String getId() {
        return id;
    }

    public Fields getFields() {
        return fields;
    }

    // Shown by the spinner's ArrayAdapter.
    @Override
    public String toString() {
        return fields.name;
    }

    public static class Fields {
        private String name;

        public String getName() {
            return name;
        }
    }
}
