/*
 * Holds a paging index and a list of topic entries, with plain getters and setters and no logic.
 * Both this class and the static nested ContentModel are Serializable, so they can be written with
 * Java serialization.
 */
package com.mivonor.BendiToutiao.rebuild.module.localcircle.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of Circle/getMoreTopic: one page of topics and the index of the next page.
 */
public class TopicMoreModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as this
     * value is left unchanged.
     */
    private static final long serialVersionUID = -427301958874865193L;

    private String index;
    /**
     * Null until set. The getter returns the stored list itself, not a copy.
     */
    private List<ContentModel> topic_list;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<ContentModel> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<ContentModel> topic_list) {
        this.topic_list = topic_list;
    }

    /**
     * A topic: name, description, picture and the number of people in it.
     */
    public static class ContentModel implements Serializable {

        private static final long serialVersionUID = -171460554946992921L;

        private String name;
        private String description;
        private String pic;
        /**
         * An int, so it reads 0 when never set, unlike the String fields, which read null.
         */
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
